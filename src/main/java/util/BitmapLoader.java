/*
 * Loads bitmaps by path, from the assets or from an absolute file path, through a shared LRU
 * cache. On each fresh decode it also records the image's size in ImageCache under the same path,
 * so the size stays known after the bitmap is evicted.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

import model.ImageData;

/** Decodes images from the assets, or from a file when the path is absolute; null when it cannot. */
public class BitmapLoader {
    /**
     * The budget is 8 MiB counted in bytes, because sizeOf returns each bitmap's byte count. A 480
     * by 480 ARGB_8888 bitmap uses 921,600 bytes, so about nine of them fit before the least
     * recently used one is dropped.
     */
    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap loadAsset(Context context, String path) {
        // This check comes before the cache lookup because LruCache rejects a null key.
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        // A leading slash selects a file-system path; anything else is taken as a name inside the
        // assets.
        if (path.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        // A failed decode is not cached, so the same path is tried again on every call.
        if (bitmap != null) {
            bitmaps.put(path, bitmap);
            ImageCache.images.put(path, new ImageData(path, bitmap.getWidth(), bitmap.getHeight()));
        }
        return bitmap;
    }
}
