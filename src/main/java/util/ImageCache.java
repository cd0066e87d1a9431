/*
 * Holds the image sizes by path that BitmapLoader fills each time it decodes a bitmap.
 */
package util;

import androidx.collection.ArrayMap;

import model.ImageData;

/** Size of each image decoded by BitmapLoader, by path; the editors save and restore it with their state. */
public class ImageCache {
    /**
     * An entry is added on every fresh decode, including a re-decode after the bitmap cache
     * evicted it, and a later decode replaces it.
     */
    public static final ArrayMap<String, ImageData> images = new ArrayMap<>();
}
