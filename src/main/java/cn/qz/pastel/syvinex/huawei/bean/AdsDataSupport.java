/*
 * Stores one ad showing as a LitePal row: the class extends LitePalSupport, so the inherited
 * save() writes the object and each private field becomes a column. It has setters only, so
 * callers fill the fields before saving.
 */
package cn.qz.pastel.syvinex.huawei.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One showing of an interstitial or reward ad, saved by the ad statistics listeners. BaseActivity
 * counts the rows with repeated clicks and marks them invalid.
 */
public class AdsDataSupport extends LitePalSupport {
    /**
     * The load, show, click and close times are separate long columns next to the click count, so
     * one row covers the whole showing; renaming a field renames its column too.
     */
    private int mAdtype;
    private long mAdLoadTime;
    private int mAdLoadFlag;
    private long mAdShowTime;
    private long mAdClickedTime;
    private long mAdCloseTime;
    private long mAdFirstClickedTime;
    private int mAdClickedNum;
    private String mAdClickedIntervalStr;
    private int mAdInvalidFlag;
    private String mAdActNameStr;
    private String mAdOPNamelStr;

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }
}
