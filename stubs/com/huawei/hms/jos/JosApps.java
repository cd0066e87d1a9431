// Stand-in for the HMS JOS SDK's JosApps: hands out the app update client.
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
