/*
 * Holds color resource IDs as compile-time int constants, one per named color, to be passed to
 * Android resource lookups instead of raw numbers.
 */
package com.huawei.android.hms.base;

public final class R$color {
    public static final int emui_color_gray_1 = 0x7f060071;
    public static final int emui_color_gray_10 = 0x7f060072;
    public static final int emui_color_gray_7 = 0x7f060073;
    public static final int upsdk_blue_text_007dff = 0x7f060176;
    public static final int upsdk_category_button_select_pressed = 0x7f060177;
    public static final int upsdk_white = 0x7f060178;
}
