/*
 * Drawable resource IDs as int constants; each field name is the key code uses, and its value is
 * the fixed ID Android resolves.
 */
package com.huawei.android.hms.base;

public final class R$drawable {
    public static final int upsdk_btn_emphasis_normal_layer = 0x7f080197;
    public static final int upsdk_cancel_bg = 0x7f080198;
    public static final int upsdk_cancel_normal = 0x7f080199;
    public static final int upsdk_cancel_pressed_bg = 0x7f08019a;
    public static final int upsdk_third_download_bg = 0x7f08019b;
    public static final int upsdk_update_all_button = 0x7f08019c;
}
