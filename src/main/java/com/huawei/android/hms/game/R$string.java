/*
 * String resource IDs for the game package's texts, in the same ID space as the base package's
 * strings.
 */
package com.huawei.android.hms.game;

public final class R$string {
    public static final int c_buoycircle_auto_hide_notice = 0x7f110073;
    public static final int c_buoycircle_cancel = 0x7f110074;
    public static final int c_buoycircle_confirm = 0x7f110077;
    public static final int c_buoycircle_floatwindow_click_fail_toast = 0x7f11007c;
    public static final int c_buoycircle_hide_guide_btn_cancel = 0x7f11007d;
    public static final int c_buoycircle_hide_guide_btn_confirm = 0x7f11007e;
    public static final int c_buoycircle_hide_guide_content_nosensor = 0x7f11007f;
    public static final int c_buoycircle_hide_guide_content_sensor = 0x7f110080;
    public static final int c_buoycircle_hide_guide_noremind = 0x7f110081;
    public static final int c_buoycircle_hide_guide_title = 0x7f110082;
    public static final int c_buoycircle_install = 0x7f110083;
    /**
     * The hms_game_ IDs fill the run from 0x7f1100fd to 0x7f110100, the gap left between
     * hms_downloading_new and hms_gamebox_name in the base package's string class, so the two
     * classes together list each ID once.
     */
    public static final int hms_game_achievement_finish_notice = 0x7f1100fd;
    public static final int hms_game_check_update_failed_content = 0x7f1100fe;
    public static final int hms_game_check_update_success_content = 0x7f1100ff;
    public static final int hms_game_login_notice = 0x7f110100;
}
