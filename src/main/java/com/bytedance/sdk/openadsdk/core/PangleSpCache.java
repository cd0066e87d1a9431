/*
 * Stores and reads int, long, string and boolean values under the preference name "ttopenadsdk".
 * Each call picks between the process-local SharedPreferences and the cross-process RemotePrefs
 * store. It makes that choice from MultiProcessSwitch.isEnabled() at the moment of the call, so a
 * write and a later read can take different paths if the switch changes in between. The singleton
 * holds only the local SharedPreferences handle.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.core.multiprocess.MultiProcessSwitch;
import com.bytedance.sdk.openadsdk.core.multiprocess.prefs.RemotePrefs;

public class PangleSpCache {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile PangleSpCache sInstance;
    private final SharedPreferences preferences;

    private PangleSpCache(Context context) {
        this.preferences = context.getSharedPreferences("ttopenadsdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used to open the preferences; later callers get the same
     * instance and their context argument is ignored.
     */
    public static PangleSpCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PangleSpCache.class) {
                if (sInstance == null) {
                    sInstance = new PangleSpCache(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The local path writes with apply(), so it returns before the value reaches disk; the remote
     * path boxes the int before passing it on.
     */
    public void putInt2(String key, int intValue) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        if (multiProcess) {
            RemotePrefs.put("ttopenadsdk", key, Integer.valueOf(intValue));
        } else {
            this.preferences.edit().putInt(key, intValue).apply();
        }
    }

    public void putLong2(String key, long value) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        if (multiProcess) {
            RemotePrefs.put("ttopenadsdk", key, Long.valueOf(value));
        } else {
            this.preferences.edit().putLong(key, value).apply();
        }
    }

    public void putString2(String key, String value) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        if (multiProcess) {
            RemotePrefs.put("ttopenadsdk", key, value);
        } else {
            this.preferences.edit().putString(key, value).apply();
        }
    }

    public void putBoolean2(String key, boolean value) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        if (multiProcess) {
            RemotePrefs.put("ttopenadsdk", key, Boolean.valueOf(value));
        } else {
            this.preferences.edit().putBoolean(key, value).apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        int value;
        if (multiProcess) {
            value = RemotePrefs.getInt("ttopenadsdk", key, defaultValue);
        } else {
            value = this.preferences.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * The primitive from either branch is autoboxed into the returned Long.
     */
    public Long getLong(String key, long defaultValue) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        long value;
        if (multiProcess) {
            value = RemotePrefs.getLong("ttopenadsdk", key, defaultValue).longValue();
        } else {
            value = this.preferences.getLong(key, defaultValue);
        }
        return value;
    }

    public String getString(String key, String defaultValue) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        String string;
        if (multiProcess) {
            string = RemotePrefs.getString("ttopenadsdk", key, defaultValue);
        } else {
            string = this.preferences.getString(key, defaultValue);
        }
        return string;
    }

    /**
     * Same switch check as the setters, so a boolean written through RemotePrefs is only visible
     * here while multi-process mode is still enabled.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean multiProcess = MultiProcessSwitch.isEnabled();
        if (multiProcess) {
            return RemotePrefs.getBoolean("ttopenadsdk", key, defaultValue).booleanValue();
        } else {
            return this.preferences.getBoolean(key, defaultValue);
        }
    }
}
