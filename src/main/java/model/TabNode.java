package model;

/**
 * One tab of config1.json as the app start reads it.
 */
public class TabNode {
    private String title;
    private String icon;
    private String log;
    private String nextUrl;
    private String nextBUrl;
    private boolean edit;
    private boolean delete;
    private int tips;
    private int layer;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
}
