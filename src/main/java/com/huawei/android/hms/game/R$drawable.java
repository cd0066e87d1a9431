/*
 * Drawable resource IDs for the game package, kept in a separate class from the base package's
 * drawables; none of its values matches one in the base package's drawable class, so each ID
 * points to one drawable.
 */
package com.huawei.android.hms.game;

public final class R$drawable {
    public static final int c_buoycircle_hide_float_eye_off_gray = 0x7f080082;
    public static final int c_buoycircle_hide_float_top = 0x7f080083;
    public static final int c_buoycircle_hide_guide = 0x7f080084;
    public static final int c_buoycircle_hide_shape = 0x7f080085;
    public static final int c_buoycircle_hide_shape_red = 0x7f080086;
    public static final int c_buoycircle_icon = 0x7f080087;
    public static final int c_buoycircle_icon_normal = 0x7f080088;
    public static final int c_buoycircle_red_dot = 0x7f080089;
    public static final int hms_game_achievement_bg_shape = 0x7f0800c2;
    public static final int hms_game_achievement_finish = 0x7f0800c3;
}
