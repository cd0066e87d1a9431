/*
 * Works out the current process name and whether it is the app's main process. getProcessName
 * first looks for this pid among ActivityManager's running processes, then falls back to reading
 * /proc/<pid>/cmdline. Its result is kept in the static processName and reused while that value is
 * non-empty. isMainProcess builds on getProcessName.
 */
package app.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {


    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A name with a colon, such as com.example:push, belongs to a secondary process; otherwise
        // only an exact package-name match counts as main.
        if (processName != null && processName.contains(":")) {
            return false;
        } else return processName != null && processName.equals(context.getPackageName());
    }

    // return name if exists, else null
    public static String getProcessName(Context context) {
        // A null or empty cache is treated as unknown, so a failed lookup is retried on the next
        // call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // first try to get process name via ActivityManager
        try {
            // Any exception in this lookup, including a null process list, is printed and falls
            // through to the /proc read.
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // second try to get process name via read /proc file
        String name = null;
        BufferedReader reader = null;
        try {
            // cmdline is read byte by byte as ISO-8859-1, so each byte becomes exactly one char.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // Stops at the first NUL byte, which ends the process name in cmdline, as well as at
            // end of stream.
            while ((c = reader.read()) > 0) {
                processName.append((char) c);
            }
            // Any read error skips this assignment and leaves name null.
            name = processName.toString();
        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        // The result may be null and is cached as is.
        processName = name;
        return processName;
    }

    /**
     * Cache shared by all callers of getProcessName.
     */
    public static String processName;
}
