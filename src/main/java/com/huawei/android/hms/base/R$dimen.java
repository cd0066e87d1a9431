/*
 * Dimension resource IDs as int constants, one per named size or margin, for use with Android
 * resource lookups.
 */
package com.huawei.android.hms.base;

public final class R$dimen {
    public static final int emui_master_body_2 = 0x7f070097;
    public static final int emui_master_subtitle = 0x7f070098;
    public static final int margin_l = 0x7f07010e;
    public static final int margin_m = 0x7f07010f;
    public static final int margin_xs = 0x7f070110;
}
