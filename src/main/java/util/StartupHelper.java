/*
 * A single startup step that runs once the protocol has been accepted.
 */
package util;

import android.content.Context;

/**
 * Work that may start only once the user has agreed to the protocol.
 */
public class StartupHelper {
    /**
     * Reads the device facts that the ad and purchase reports send.
     */
    public static void start(Context context) {
        // refreshInfo uses DeviceInfo's own context, not the argument, so it does nothing until
        // appContext or the application instance is set.
        DeviceInfo.refreshInfo();
    }
}
