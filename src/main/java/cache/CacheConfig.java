/*
 * Measures cached bitmaps in whole kilobytes, at least 1: 500 bytes counts as 1, 3000 bytes as 2.
 */
package cache;

import android.graphics.Bitmap;

/**
 * Settings of the in-memory image cache: how much room a picture takes.
 */
public class CacheConfig {
    /**
     * Size of a cached picture in kilobytes.
     */
    public int sizeOf(Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }
}
