/*
 * Static Log wrappers that write only when enabled, false by default, is set and the level
 * threshold allows the priority.
 */
package app.logging;

import android.util.Log;

public class NetLog {

    public static int level = Log.INFO;
    public static boolean enabled;

    public static void verbose(String msg) {
        // With the default INFO threshold this writes nothing until level is lowered to
        // Log.VERBOSE.
        if (enabled && level <= Log.VERBOSE) {
            Log.v("NetLog", msg);
        }
    }

    public static void info(String tag, String msg) {
        if (!enabled) {
            return;
        }

        if (msg == null) {
            return;
        }

        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
