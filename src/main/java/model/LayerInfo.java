/*
 * A mutable, serializable record of one layer. The constructor sets position, base colours, tab,
 * file name and time; the other fields start null or 0 until their setters or direct writes fill
 * them. clone takes a snapshot of a layer by copying each list, so adding to or removing from the
 * copy's lists leaves this layer alone.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One layer on an editor canvas: the image (Filename) at scene position sencePos, its base colours,
 * the recolour applied to it, its drag offset and the time stamp shared by the item it came with.
 */
public class LayerInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int sencePos;
    public List<Integer> colorFrom;
    public int tabPos;
    public String Filename;
    public long time;
    public List<Integer> colorTo;
    public List<List<Integer>> colorTos;
    public List<Integer> sences;
    public String colorFile;
    /** Drag offset of the layer on the canvas, in canvas pixels. */
    public float moveX;
    public float moveY;

    public LayerInfo(int sencePos, List<Integer> colors, int tabPos, String name, long time) {
        this.sencePos = sencePos;
        // The list is stored as given, not copied, so later changes the caller makes to it show up
        // in this layer.
        this.colorFrom = colors;
        this.tabPos = tabPos;
        this.Filename = name;
        this.time = time;
    }

    public int getSencePos() {
        return sencePos;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A copy whose lists are copies too, so later changes to this layer leave the copy alone. */
    @Override
    public LayerInfo clone() {
        LayerInfo copy;
        try {
            // super.clone copies every field, so primitives and the immutable strings need no more
            // work; only the lists are replaced below.
            copy = (LayerInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; the AssertionError makes
            // that explicit without a checked exception.
            throw new AssertionError(e);
        }
        copy.colorFrom = colorFrom == null ? null : new ArrayList<>(colorFrom);
        copy.colorTo = colorTo == null ? null : new ArrayList<>(colorTo);
        // Only the outer list is copied here; the inner colour lists are the same objects in both
        // layers, so editing one of them in place shows in both.
        copy.colorTos = colorTos == null ? null : new ArrayList<>(colorTos);
        copy.sences = sences == null ? null : new ArrayList<>(sences);
        return copy;
    }
}
