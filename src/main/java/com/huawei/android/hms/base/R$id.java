/*
 * View ID constants that can be passed to findViewById to locate widgets inside inflated layouts.
 */
package com.huawei.android.hms.base;

public final class R$id {
    /**
     * Every value here is distinct, so each name identifies one view ID; layouts that give a view
     * the same ID name resolve to the same constant.
     */
    public static final int action = 0x7f090040;
    public static final int allsize_textview = 0x7f090066;
    public static final int appsize_textview = 0x7f09007a;
    public static final int cancel_bg = 0x7f090099;
    public static final int cancel_imageview = 0x7f09009b;
    public static final int content_layout = 0x7f0900c2;
    public static final int content_textview = 0x7f0900c4;
    public static final int divider = 0x7f0900ec;
    public static final int download_info_progress = 0x7f0900ed;
    public static final int enable_service_text = 0x7f0900fb;
    public static final int hms_message_text = 0x7f090154;
    public static final int hms_progress_bar = 0x7f090155;
    public static final int hms_progress_text = 0x7f090156;
    public static final int name_layout = 0x7f0901c1;
    public static final int name_textview = 0x7f0901c2;
    public static final int scroll_layout = 0x7f09020c;
    public static final int size_layout = 0x7f09022a;
    /**
     * The third_app_ IDs form one group of progress text, progress bar and warning views, separate
     * from the hms_progress_ pair above.
     */
    public static final int third_app_dl_progress_text = 0x7f09026c;
    public static final int third_app_dl_progressbar = 0x7f09026d;
    public static final int third_app_warn_text = 0x7f09026e;
    public static final int version_layout = 0x7f090350;
    public static final int version_textview = 0x7f090351;
}
