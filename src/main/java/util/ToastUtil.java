/*
 * Short toasts that skip a null context, plus a debug variant that shows only when the app carries
 * the debuggable flag.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/**
 * Short toasts. Debug toasts show only in debuggable builds. A null context shows nothing.
 */
public class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showDebugToast(Context context, String text) {
        // FLAG_DEBUGGABLE comes from the installed application's info, so release builds never
        // show debug toasts.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(context, text);
        }
    }
}
