/*
 * Maps to its own LitePal table, separate from editor 2's; id has no setter because LitePal
 * assigns it when the row is first saved.
 */
package cn.qz.pastel.syvinex.huawei.bean;

import org.litepal.crud.LitePalSupport;

/** LitePal row: an item unlocked in editor 1 (its log path) and when. */
public class UnLock1DataSupport extends LitePalSupport {
    private long id;
    private String name;
    private long unLockTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }
}
