/*
 * Holds a single style resource ID, upsdkDlDialog, for APIs that take a theme or style ID.
 */
package com.huawei.android.hms.base;

public final class R$style {
    public static final int upsdkDlDialog = 0x7f1202e3;
}
