/*
 * Layout resource IDs as int constants, each naming one layout that can be inflated with
 * LayoutInflater.
 */
package com.huawei.android.hms.base;

public final class R$layout {
    public static final int activity_endisable_service = 0x7f0c001c;
    public static final int hms_download_progress = 0x7f0c0070;
    public static final int upsdk_app_dl_progress_dialog = 0x7f0c0102;
    public static final int upsdk_ota_update_view = 0x7f0c0103;
}
