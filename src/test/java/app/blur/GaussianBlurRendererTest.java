/*
 * Checks weights for radius 4 and sigma 2: five values that fall with distance, a sum of 1 when
 * the centre counts once and the rest twice, and a ratio of exp(-9/8) between weight 3 and weight
 * 0, since 3²/(2·2²) = 9/8.
 */
package app.blur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GaussianBlurRendererTest {
    @Test
    public void weightsFollowTheGaussianAndAddUpToOne() {
        float[] weights = GaussianBlurRenderer.weights(4, 2f);
        assertEquals(5, weights.length);
        float sum = weights[0];
        for (int i = 1; i < weights.length; i++) {
            assertTrue(weights[i] < weights[i - 1]);
            sum += 2 * weights[i];
        }
        assertEquals(1f, sum, 1e-5f);
        assertEquals(Math.exp(-9 / 8.0), weights[3] / weights[0], 1e-5);
        // With radius 0 the single centre weight normalises to exactly 1, whatever sigma is.
        assertArrayEquals(new float[]{1f}, GaussianBlurRenderer.weights(0, 16f), 0f);
    }
}
