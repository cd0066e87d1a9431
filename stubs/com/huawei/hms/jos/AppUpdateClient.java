// Stand-in for the HMS JOS SDK's AppUpdateClient. There is no app market here, so an update check
// answers, on the main thread, through onUpdateInfo with an Intent whose "status" is NO_UPGRADE
// and which holds no "updatesdk_update_info". A test may offer an update with offerUpdate(info):
// then the check answers status HAS_UPGRADE with that ApkUpgradeInfo. showUpdateDialog shows a
// plain dialog whose update button opens the app's page in the market.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final int HAS_UPGRADE = 7;
    public static final int NO_UPGRADE = 3;

    private static ApkUpgradeInfo offeredUpdate;

    AppUpdateClient() {
    }

    /** For tests only: the following update checks find this update (null: none). */
    public static synchronized void offerUpdate(ApkUpgradeInfo info) {
        offeredUpdate = info;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        synchronized (AppUpdateClient.class) {
            if (offeredUpdate != null) {
                intent.putExtra("status", HAS_UPGRADE);
                intent.putExtra("updatesdk_update_info", offeredUpdate);
            } else {
                intent.putExtra("status", NO_UPGRADE);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUpdateInfo(intent);
            }
        });
    }

    /**
     * The real client shows its own update dialog that downloads and installs the new version;
     * this one only opens the app's market page, and does nothing if no market app can open it.
     */
    public void showUpdateDialog(final Context context, final ApkUpgradeInfo info, boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage("Version " + info.getVersionName() + " is available.")
                .setCancelable(!forceUpdate)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent market = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + info.getPackageName()));
                        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(market);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
        if (!forceUpdate) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
