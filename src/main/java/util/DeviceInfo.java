/*
 * Collects device facts for reports: the device id, screen size and version code, which are
 * cached, plus the country, language, time zone and package, which are read on every call. Every
 * lookup goes through getContext, which prefers appContext and falls back to the running
 * application. The cached values load lazily on the first getter call and can be re-read with
 * refreshInfo.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import cn.qz.pastel.syvinex.huawei.app.BaseApplication;
import co.qz.uuu.qzdec;

/**
 * Facts about the device that the ad and purchase reports send. context and appContext are set by
 * startup.AppInitializer; before that the running BaseApplication is used.
 */
public class DeviceInfo {
    public static Context context;
    public static Context appContext;

    /**
     * A null deviceId means the cached values were never read. refreshInfo stores "" rather than
     * null, so a successful read is never repeated by ensureInfo.
     */
    private static String deviceId;
    private static int screenWidth;
    private static int screenHeight;
    private static int versionCode;

    private static Context getContext() {
        return appContext != null ? appContext : BaseApplication.instance;
    }

    /**
     * Re-reads the values that do not change while the app runs: device id, screen size and
     * version code. Does nothing while no context is known.
     */
    public static void refreshInfo() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, so it is stored as "". This also marks the cache as
        // loaded.
        deviceId = id == null ? "" : id;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // If the package lookup fails, the version code becomes 0 and the width, height and id
        // read above are kept.
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
    }

    private static void ensureInfo() {
        // If refreshInfo found no context, deviceId stays null and the next getter tries again.
        if (deviceId == null) {
            refreshInfo();
        }
    }

    /**
     * Upper-case ISO country of the SIM, or of the current locale when there is no SIM; never null.
     */
    public static String getCountryCode() {
        Context ctx = getContext();
        String country = "";
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The country is tried from three sources in turn: the SIM, then the context's locale,
            // then the JVM default locale. A blank result at each step moves on to the next.
            if (tm != null && tm.getSimCountryIso() != null) {
                country = tm.getSimCountryIso();
            }
            if (country.isEmpty()) {
                country = ctx.getResources().getConfiguration().locale.getCountry();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the user's language, so "cn" always
        // becomes "CN".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * Protocol encoding of an outgoing report value, the same one ParamDecoder applies. Null gives
     * an empty string.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        // The value goes to qzOP2 together with the context from getContext.
        return qzdec.qzOP2(getContext(), value);
    }

    public static String getDeviceId() {
        ensureInfo();
        return deviceId == null ? "" : deviceId;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth() {
        ensureInfo();
        return screenWidth;
    }

    public static int getScreenHeight() {
        ensureInfo();
        return screenHeight;
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx == null ? "" : ctx.getPackageName();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getVersionCode() {
        ensureInfo();
        return versionCode;
    }
}
