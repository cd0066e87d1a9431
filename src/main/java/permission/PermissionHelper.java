/*
 * Keeps pending callbacks in a static SparseArray keyed by request code. request checks every
 * permission. If all are held, it calls onGranted synchronously and stores nothing; otherwise it
 * stores the callback and asks the system, and handleResult later removes and answers it. A second
 * request with the same code before the answer replaces the first callback, which then never hears
 * back.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import exit.ExitHelper;

/**
 * Runtime permission requests. Permissions already held are answered at once; otherwise the
 * answer comes through handleResult, which BaseActivity calls from onRequestPermissionsResult.
 */
public class PermissionHelper {
    /**
     * Marks a screen that asks for permissions through this helper.
     */
    public interface PermissionCallbacks {
    }

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    private static final SparseArray<Callback> pending = new SparseArray<>();

    /**
     * Asks for permissions; the listener hears onContinue when all are granted, onExitRequested
     * otherwise.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, final ExitHelper.Listener listener) {
        // Adapts the two-outcome listener to Callback; listener must be non-null, or the first
        // answer throws.
        request(activity, requestCode, permissions, new Callback() {
            @Override
            public void onGranted() {
                listener.onContinue();
            }

            @Override
            public void onDenied() {
                listener.onExitRequested();
            }
        });
    }

    public static void request(Activity activity, int requestCode, String[] permissions, Callback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // The callback is stored before asking, so that the answer, which arrives through
        // onRequestPermissionsResult, can find it.
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Answers the request with this code: granted only when every result is.
     */
    public static void handleResult(int requestCode, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        // Codes that were never stored, or were already answered, are ignored, so a duplicate
        // result never calls back twice.
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result array, which the system sends when the request is interrupted, counts as
        // denied. For example, [GRANTED, DENIED] leads to onDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
