/*
 * Carries one editor tab's settings from the config parser to the pager. ViewPageAdapter and
 * ImageViewFragment read tips to choose the page kind and the tab itself to build its nodes. A
 * colour page reads its swatches from nextUrl, and nextBUrl decides which pages the style switch
 * reloads.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One tab of an editor screen, built from an "item" entry of config1.json / config2.json. */
public class TabBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String icon;
    private String log;
    private String nextUrl;
    /**
     * A non-empty nextBUrl marks a tab whose page ViewPageAdapter.toggleFragments reloads after
     * the style switch.
     */
    private String nextBUrl;
    private boolean edit;
    private boolean delete;
    /**
     * tips picks the page kind: below zero gives a colour swatch grid (type 2), 0 marks the
     * background tab that receives picked pictures, and any other value gives an image grid (type
     * 1).
     */
    private int tips;
    private int layer;
    private List<Integer> sences;
    /**
     * Starts as an empty list, so getColorConfig returns a list even when no colour options were
     * set; setColorConfig replaces the list reference itself.
     */
    private ArrayList<ColorConfig> colorConfig = new ArrayList<>();

    /** A colour option of the tab: its icon and the scene positions it recolours. */
    public static class ColorConfig implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String icon;
        private final List<Integer> tips;

        public ColorConfig(String icon, List<Integer> tips) {
            this.icon = icon;
            this.tips = tips;
        }

        public String getIcon() {
            return icon;
        }

        public List<Integer> getTips() {
            return tips;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getNextBUrl() {
        return nextBUrl;
    }

    public void setNextBUrl(String nextBUrl) {
        this.nextBUrl = nextBUrl;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public List<ColorConfig> getColorConfig() {
        return colorConfig;
    }

    public void setColorConfig(ArrayList<ColorConfig> colorConfig) {
        this.colorConfig = colorConfig;
    }
}
