package model;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹
 */
public class ImageFolder implements Serializable{
    public String name;
    public String path;
    public ImageItem cover;
    public List<ImageItem> images;

    /**
     * Folders match when their paths match, ignoring case. A non-folder argument, a null one or a
     * null path fall back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder item  = (ImageFolder)o;
            if (item != null && this.path != null) return this.path.equalsIgnoreCase(item.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
