package model;

import java.io.Serializable;

/**
 * 图片数据对象
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;

    public ImageItem() {
    }

    public ImageItem(String path, String name) {
        this.name = name;
        this.path = path;
    }

    /**
     * Items match when their paths match, ignoring case. A non-item argument, a null one or a
     * null path fall back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageItem item  = (ImageItem)o;
            if (item != null && this.path != null) return this.path.equalsIgnoreCase(item.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
