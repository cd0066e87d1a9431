/*
 * Serializable value holder with public mutable fields; serialVersionUID is pinned at 1, so
 * serialized forms keep matching while the fields stay compatible.
 */
package model;

import java.io.Serializable;

/** What util.ImageCache keeps about a decoded asset image: its path and pixel size. */
public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public int width;
    public int height;

    public ImageData(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
