// Stand-in for the HMS base SDK's HuaweiApiAvailability: HMS Core counts as available when its
// package (com.huawei.hwid) is installed; otherwise the error is SERVICE_MISSING, which the user can
// resolve by installing it from the app market the error dialog opens.
package com.huawei.hms.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class HuaweiApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Only checks that the package is installed; the real check also rejects an HMS Core that is
     * too old or disabled, with codes other than SERVICE_MISSING, which this stub never returns.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }

    public int getHuaweiServicesReady(Activity activity) {
        return isHuaweiMobileServicesAvailable(activity);
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("HMS Core is not installed (error " + errorCode + ").")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent market = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + HMS_PACKAGE));
                        try {
                            activity.startActivityForResult(market, requestCode);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .create();
    }
}
