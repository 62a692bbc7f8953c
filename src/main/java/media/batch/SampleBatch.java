/*
 * Merges several decoder input samples into one buffer so they can be queued as a single input. It
 * tracks the first sample's time in the inherited timeUs, the last sample's time, and a count.
 * append accepts a sample only while the count stays under maxSampleCount, all samples agree on
 * decode-only, and the data stays within 3072000 bytes. clear resets the batch for reuse.
 */
package media.batch;

import common.Assertions;
import decoder.DecoderInputBuffer;

import java.nio.ByteBuffer;

final class SampleBatch extends DecoderInputBuffer {
    /**
     * Defaults to 32. setMaxSampleCount replaces it with any positive value.
     */
    private int maxSampleCount = 32;
    private long lastTimeUs;
    private int sampleCount;

    public SampleBatch() {
        super(BUFFER_REPLACEMENT_MODE_DIRECT);
    }

    private boolean canAppend(DecoderInputBuffer sample) {
        if (!hasSamples()) {
            // The first sample is always taken, whatever its size, and no other limit is checked
            // for it.
            return true;
        }
        if (sampleCount >= maxSampleCount) {
            return false;
        }
        if (sample.isDecodeOnly() != isDecodeOnly()) {
            return false;
        }
        // Cap the total size of the batched data
        ByteBuffer data = sample.data;
        // Worked example: position 3000000 plus 72000 remaining gives 3072000, which fits, but one
        // more byte is refused. If either buffer is null, size is not checked.
        return data == null || this.data == null || this.data.position() + data.remaining() <= 3072000;
    }

    public boolean append(DecoderInputBuffer sample) {
        Assertions.checkArgument(!sample.isEncrypted());
        Assertions.checkArgument(!sample.hasSupplementalData());
        Assertions.checkArgument(!sample.isEndOfStream());
        if (!canAppend(sample)) {
            return false;
        }
        ++sampleCount;
        // Only the first sample sets the start time, and only a first sample that is a key frame
        // reaches addFlag(1).
        if (sampleCount == 1) {
            timeUs = sample.timeUs;
            if (sample.isKeyFrame()) {
                addFlag(1);
            }
        }
        if (sample.isDecodeOnly()) {
            // canAppend refuses samples whose decode-only state differs from the batch's, so this
            // flag matches every sample in the batch.
            addFlag(Integer.MIN_VALUE);
        }
        ByteBuffer data = sample.data;
        if (data != null) {
            ensureSpaceForWrite(data.remaining());
            // put copies all remaining bytes of the sample and moves the sample buffer's position
            // to its limit.
            this.data.put(data);
        }
        lastTimeUs = sample.timeUs;
        return true;
    }

    public long getStartTimeUs() {
        return timeUs;
    }

    public long getLastTimeUs() {
        return lastTimeUs;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public boolean hasSamples() {
        return sampleCount > 0;
    }

    public void setMaxSampleCount(int maxSampleCount) {
        Assertions.checkArgument(maxSampleCount > 0);
        this.maxSampleCount = maxSampleCount;
    }

    @Override
    public void clear() {
        super.clear();
        // With the count back at 0, the next append starts a new batch. lastTimeUs is not reset
        // here, but the next append overwrites it.
        sampleCount = 0;
    }
}
