/*
 * View ID constants for the game package; they share the value range of the base package's view
 * IDs without repeating any of them.
 */
package com.huawei.android.hms.game;

public final class R$id {
    public static final int achievement_finish_text = 0x7f090038;
    public static final int achievemnet_notice_view = 0x7f090039;
    public static final int game_id_buoy_hide_guide_checklayout = 0x7f090112;
    public static final int game_id_buoy_hide_guide_gif = 0x7f090113;
    public static final int game_id_buoy_hide_guide_remind = 0x7f090114;
    public static final int game_id_buoy_hide_guide_text = 0x7f090115;
    public static final int game_id_buoy_hide_notice_bg = 0x7f090116;
    public static final int game_id_buoy_hide_notice_view = 0x7f090117;
    /**
     * half_hide_small_icon and small_icon are separate IDs, so each one refers to a different
     * view.
     */
    public static final int half_hide_small_icon = 0x7f090121;
    public static final int login_notice_view = 0x7f09018f;
    public static final int rl_top_notice = 0x7f0901fa;
    public static final int small_icon = 0x7f09022e;
    public static final int small_window_layout = 0x7f09022f;
    public static final int top_notice_bg = 0x7f090279;
    public static final int top_notice_text = 0x7f09027a;
}
