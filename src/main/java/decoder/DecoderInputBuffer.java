package decoder;

import java.nio.ByteBuffer;

/**
 * Holds one sample's data, time and flags.
 */
public class DecoderInputBuffer {
    /**
     * A buffer that is too small can't be replaced; ensureSpaceForWrite throws instead.
     */
    public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
    /**
     * Replacement buffers are heap buffers.
     */
    public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
    /**
     * Replacement buffers are direct buffers.
     */
    public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

    private static final int FLAG_KEY_FRAME = 1;
    private static final int FLAG_END_OF_STREAM = 4;
    private static final int FLAG_HAS_SUPPLEMENTAL_DATA = 1 << 28;
    private static final int FLAG_ENCRYPTED = 1 << 30;
    private static final int FLAG_DECODE_ONLY = Integer.MIN_VALUE;

    /**
     * Null until the first call to ensureSpaceForWrite.
     */
    public ByteBuffer data;
    public long timeUs;

    private final int bufferReplacementMode;
    private int flags;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final boolean isKeyFrame() {
        return (flags & FLAG_KEY_FRAME) != 0;
    }

    public final boolean isDecodeOnly() {
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    public final boolean isEndOfStream() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }

    public final boolean isEncrypted() {
        return (flags & FLAG_ENCRYPTED) != 0;
    }

    public final boolean hasSupplementalData() {
        return (flags & FLAG_HAS_SUPPLEMENTAL_DATA) != 0;
    }

    /**
     * Makes room to write length more bytes at data's position. A replacement buffer keeps the
     * bytes already written, its position after them, and the byte order.
     */
    public void ensureSpaceForWrite(int length) {
        if (data == null) {
            data = createReplacementByteBuffer(length);
            return;
        }
        int position = data.position();
        if (data.capacity() - position >= length) {
            return;
        }
        ByteBuffer newData = createReplacementByteBuffer(position + length);
        newData.order(data.order());
        data.flip();
        newData.put(data);
        data = newData;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        if (data != null) {
            data.clear();
        }
    }

    private ByteBuffer createReplacementByteBuffer(int requiredCapacity) {
        if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_NORMAL) {
            return ByteBuffer.allocate(requiredCapacity);
        } else if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
            return ByteBuffer.allocateDirect(requiredCapacity);
        }
        int currentCapacity = data == null ? 0 : data.capacity();
        throw new IllegalStateException("Buffer too small (" + currentCapacity + " < "
                + requiredCapacity + ")");
    }
}
