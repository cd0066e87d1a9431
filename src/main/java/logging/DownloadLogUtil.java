/*
 * Concatenates the four strings in order and writes them as one debug-level line under tag.
 */
package logging;

import android.util.Log;

public class DownloadLogUtil {
    /**
     * Logs the four parts joined, under tag.
     */
    public static void log(String label, String first, String separator, String second, String tag) {
        Log.d(tag, label + first + separator + second);
    }
}
