/*
 * Holds one static LruCache created by init, whose entries are weighed by the given CacheConfig
 * against a capacity of sizeMb * 1024 units. Calling init again replaces the cache. clear and trim
 * act on the current cache and do nothing before init.
 */
package imagecache;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cache.CacheConfig;

/**
 * The app's in-memory picture cache, sized in megabytes, emptied when memory runs low.
 */
public class ImageCacheHelper {
    public static LruCache<String, Bitmap> cache;

    public static void init(Context context, int sizeMb, final CacheConfig config) {
        cache = new LruCache<String, Bitmap>(sizeMb * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return config.sizeOf(value);
            }
        };
    }

    public static void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    /**
     * Halves the cache when the app goes to the background, empties it when memory is short.
     */
    public static void trim(int level) {
        if (cache == null) {
            return;
        }
        // TRIM_MEMORY_MODERATE and above (including COMPLETE), or RUNNING_CRITICAL, empty the
        // cache. BACKGROUND up to MODERATE keeps half the capacity. Lower levels such as UI_HIDDEN
        // or RUNNING_LOW leave it untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            cache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.trimToSize(cache.maxSize() / 2);
        }
    }
}
