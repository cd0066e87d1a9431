/*
 * Layout resource IDs for the game package, each one a layout that can be inflated; their values
 * interleave with the base package's layout IDs without repeating any.
 */
package com.huawei.android.hms.game;

public final class R$layout {
    public static final int c_buoycircle_hide_guide_dialog = 0x7f0c002a;
    public static final int c_buoycircle_hide_notice = 0x7f0c002b;
    public static final int c_buoycircle_window_small = 0x7f0c002c;
    public static final int hms_game_achievement_finish = 0x7f0c0071;
    public static final int hms_game_top_async_login = 0x7f0c0072;
}
