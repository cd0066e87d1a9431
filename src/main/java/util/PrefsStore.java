/*
 * Typed get and put pairs for int, long and boolean settings, all in one private SharedPreferences
 * file. A get returns defValue when the key is absent.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store. Every value lives in the SharedPreferences file "ANDROID_UTIL_CODE", which
 * some screens also read directly.
 */
public class PrefsStore {
    private static final String FILE_NAME = "ANDROID_UTIL_CODE";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app. The system hands back the same cached instance
        // on every call, so fetching it each time is cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get straight
        // after sees the new value. The same holds for the other put methods.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
