/*
 * Immutable pair of a time stamp and a tab position, set once in the constructor and read back
 * through the two getters.
 */
package cn.qz.pastel.syvinex.huawei.ui.view.faceview;

/** What FaceChangView.deleteClickSence removed: the time stamp of the item and its tab. */
public class FaceDateView {
    private final long time;
    private final int tabPos;

    public FaceDateView(long time, int tabPos) {
        this.time = time;
        this.tabPos = tabPos;
    }

    public long getTime() {
        return time;
    }

    public int getTabPos() {
        return tabPos;
    }
}
