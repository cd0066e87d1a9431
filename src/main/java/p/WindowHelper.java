/*
 * Null-checked wrapper: a dialog that has no window yet is skipped instead of throwing.
 */
package p;

import android.view.Window;

/**
 * Window helpers for the p.* dialogs.
 */
public class WindowHelper {

    public static void setTransparentBackground(Window window, int backgroundRes) {
        if (window != null)
            window.setBackgroundDrawableResource(backgroundRes);
    }
}
