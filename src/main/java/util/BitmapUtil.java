/*
 * Decodes image files scaled down by a power-of-two sample size: a bounds-only pass reads the
 * size, then a second pass decodes at that size.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files for display.
 */
public class BitmapUtil {

    /**
     * Decodes the file at path, scaled down by powers of two so that neither side is much larger
     * than maxSide. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The loop doubles sample while halving once more would still leave a side at or above
        // maxSide. For a 4000 by 3000 image and maxSide 1000 it stops at 4, giving 1000 by 750.
        // When the bounds cannot be read, the sizes are -1 and the sample stays 1.
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
