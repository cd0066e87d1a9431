/*
 * String resource IDs as int constants; code passes them to getString or to views so the displayed
 * text comes from the localized string resources.
 */
package com.huawei.android.hms.base;

public final class R$string {
    /**
     * app_name has no prefix, while the entries below fall into an hms_ group and an upsdk_ group;
     * within each group the names are sorted alphabetically and the values rise in the same order.
     */
    public static final int app_name = 0x7f110043;
    public static final int hms_abort = 0x7f1100ec;
    public static final int hms_abort_message = 0x7f1100ed;
    public static final int hms_base_google = 0x7f1100ee;
    public static final int hms_base_vmall = 0x7f1100ef;
    public static final int hms_bindfaildlg_message = 0x7f1100f0;
    public static final int hms_bindfaildlg_title = 0x7f1100f1;
    public static final int hms_cancel = 0x7f1100f2;
    public static final int hms_check_failure = 0x7f1100f3;
    public static final int hms_check_no_update = 0x7f1100f4;
    public static final int hms_checking = 0x7f1100f5;
    public static final int hms_confirm = 0x7f1100f6;
    public static final int hms_download_failure = 0x7f1100f7;
    public static final int hms_download_no_space = 0x7f1100f8;
    public static final int hms_download_retry = 0x7f1100f9;
    public static final int hms_downloading = 0x7f1100fa;
    public static final int hms_downloading_loading = 0x7f1100fb;
    /**
     * Several messages come in pairs such as hms_downloading and hms_downloading_new or
     * hms_update_message and hms_update_message_new; each member has its own ID, so switching the
     * text means changing which constant is referenced.
     */
    public static final int hms_downloading_new = 0x7f1100fc;
    /**
     * The values jump from 0x7f1100fc to 0x7f110101 here; the four IDs in between are the
     * hms_game_ strings in the game package's string class, so both classes draw on one shared ID
     * space without repeating a value.
     */
    public static final int hms_gamebox_name = 0x7f110101;
    public static final int hms_install = 0x7f110102;
    public static final int hms_install_message = 0x7f110103;
    public static final int hms_retry = 0x7f110104;
    public static final int hms_update = 0x7f110105;
    public static final int hms_update_continue = 0x7f110106;
    public static final int hms_update_message = 0x7f110107;
    public static final int hms_update_message_new = 0x7f110108;
    public static final int hms_update_nettype = 0x7f110109;
    public static final int hms_update_title = 0x7f11010a;
    /**
     * The upsdk_ strings start above every hms_ entry and keep the same alphabetical, ascending-ID
     * pattern.
     */
    public static final int upsdk_app_dl_installing = 0x7f11018c;
    public static final int upsdk_app_download_info_new = 0x7f11018d;
    public static final int upsdk_app_size = 0x7f11018e;
    public static final int upsdk_app_version = 0x7f11018f;
    public static final int upsdk_cancel = 0x7f110190;
    public static final int upsdk_checking_update_prompt = 0x7f110191;
    public static final int upsdk_choice_update = 0x7f110192;
    public static final int upsdk_connect_server_fail_prompt_toast = 0x7f110193;
    public static final int upsdk_detail = 0x7f110194;
    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f110195;
    public static final int upsdk_install = 0x7f110196;
    public static final int upsdk_no_available_network_prompt_toast = 0x7f110197;
    public static final int upsdk_ota_app_name = 0x7f110198;
    public static final int upsdk_ota_cancel = 0x7f110199;
    public static final int upsdk_ota_force_cancel_new = 0x7f11019a;
    public static final int upsdk_ota_notify_updatebtn = 0x7f11019b;
    public static final int upsdk_ota_title = 0x7f11019c;
    public static final int upsdk_storage_utils = 0x7f11019d;
    /**
     * upsdk_store_url and upsdk_storage_utils are ordinary string IDs like the rest; their text
     * lives in the string resources, not here.
     */
    public static final int upsdk_store_url = 0x7f11019e;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f11019f;
    public static final int upsdk_third_app_dl_install_failed = 0x7f1101a0;
    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f1101a1;
    public static final int upsdk_update_check_no_new_version = 0x7f1101a2;
    public static final int upsdk_updating = 0x7f1101a3;
}
