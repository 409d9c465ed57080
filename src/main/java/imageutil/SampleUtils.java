/*
 * Computes sample sizes for BitmapFactory decoding.
 */
package imageutil;

public class SampleUtils {

    /**
     * The power of two at least as large as the ratio (1 for a ratio below 2), as BitmapFactory
     * wants for inSampleSize.
     */
    public static int calculateInSampleSize(int ratio) {
        int sample = 1;
        // Doubles while the next power still fits, so the result is the largest power of two not
        // above ratio: 5 gives 4, 8 gives 8, and 0 or 1 gives 1.
        while (sample * 2 <= ratio) {
            sample *= 2;
        }
        return sample;
    }
}
