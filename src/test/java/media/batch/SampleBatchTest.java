/*
 * Checks the rules SampleBatch keeps when it packs decoder input samples into one buffer of its
 * own. The test expects a byte limit that 3,072,000 bytes fit and 3,080,000 do not, no mixing of
 * decode-only samples with ordinary ones, rejection of two flags by exception, and a settable
 * sample cap.
 */
package media.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import decoder.DecoderInputBuffer;
import org.junit.Test;

import java.nio.ByteBuffer;

public class SampleBatchTest {
    /**
     * A heap buffer of size bytes; the later isDirect check shows that the batch copies the data
     * into a direct buffer of its own.
     */
    private static DecoderInputBuffer sample(long timeUs, int size, int flags) {
        DecoderInputBuffer sample = new DecoderInputBuffer(1);
        sample.timeUs = timeUs;
        sample.addFlag(flags);
        sample.data = ByteBuffer.allocate(size);
        return sample;
    }

    @Test
    public void appendKeepsTheRulesOfOneBatch() {
        SampleBatch batch = new SampleBatch();
        assertTrue(batch.append(sample(100, 3_000_000, 1)));
        // 80,000 more bytes would make 3,080,000, past the limit, so append returns false and
        // keeps nothing.
        assertFalse(batch.append(sample(200, 80_000, 0)));
        // Ten bytes would fit, so this is refused for its flag: a decode-only sample can't join
        // ordinary ones.
        assertFalse(batch.append(sample(200, 10, Integer.MIN_VALUE)));
        assertTrue(batch.append(sample(200, 72_000, 0)));
        // 3,000,000 + 72,000 = 3,072,000, so the refused samples added no bytes.
        assertEquals(3_072_000, batch.data.position());
        assertTrue(batch.data.isDirect());
        assertEquals(100, batch.getStartTimeUs());
        assertEquals(200, batch.getLastTimeUs());
        assertTrue(batch.isKeyFrame());
        // These two flags are rejected with IllegalArgumentException rather than refused with
        // false.
        assertThrows(IllegalArgumentException.class, () -> batch.append(sample(300, 1, 1 << 30)));
        assertThrows(IllegalArgumentException.class, () -> batch.append(sample(300, 1, 4)));

        batch.clear();
        assertFalse(batch.hasSamples());
        assertFalse(batch.isKeyFrame());
        // After clear, a cap of 2 stops the third one-byte sample.
        batch.setMaxSampleCount(2);
        assertTrue(batch.append(sample(400, 1, Integer.MIN_VALUE)));
        assertTrue(batch.append(sample(500, 1, Integer.MIN_VALUE)));
        assertFalse(batch.append(sample(600, 1, Integer.MIN_VALUE)));
        assertEquals(2, batch.getSampleCount());
        // A batch of only decode-only samples is decode-only and keeps its first sample's time,
        // 400.
        assertTrue(batch.isDecodeOnly());
        assertEquals(400, batch.getStartTimeUs());
        assertThrows(IllegalArgumentException.class, () -> batch.setMaxSampleCount(0));
    }
}
