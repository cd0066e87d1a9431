/*
 * Holds one grid entry. RecycleAdapter reads it to draw the cell and its lock shade, and
 * ImageViewFragment to apply unlocks and selection. It is Serializable with a fixed version id.
 */
package cn.qz.pastel.syvinex.huawei.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an item grid: an image layer (type 1) or a colour swatch (type 2). Children in
 * dataNode are added to the face together with it.
 */
public class DataNode implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Coins needed to unlock a locked item. */
    public static final int PRICE = 10;

    /**
     * log is the picture RecycleAdapter draws and the key ImageViewFragment looks up among the
     * unlocked names. icon is what selection compares with a layer's Filename. For a picked
     * background both hold the same file path.
     */
    private String log;
    private String icon;
    private int tips;
    private int type;
    /**
     * ImageViewFragment clears lock when the node's log is in the unlock list; RecycleAdapter
     * darkens nodes that are still locked.
     */
    private boolean lock;
    private boolean edit;
    /**
     * RecycleAdapter.isEnabledDelete reads deleteAdd from the first node only, so the flag acts
     * per tab, not per item.
     */
    private boolean deleteAdd;
    private String preUrl;
    private String nextUrl;
    private List<Integer> colorNode;
    private List<List<Integer>> colorNodes;
    private List<Integer> senceNode;
    private ArrayList<DataNode> dataNode;
    public boolean isPs;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * Every node reports the same PRICE, whatever its type or tab.
     */
    public int getPrice() {
        return PRICE;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDeleteAdd() {
        return deleteAdd;
    }

    public void setDeleteAdd(boolean deleteAdd) {
        this.deleteAdd = deleteAdd;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    public ArrayList<DataNode> getDataNode() {
        return dataNode;
    }

    public void setDataNode(ArrayList<DataNode> dataNode) {
        this.dataNode = dataNode;
    }
}
