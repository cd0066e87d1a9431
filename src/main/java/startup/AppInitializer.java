/*
 * Eager singleton whose init copies the application and its application context into static fields
 * of DeviceInfo. init must run before any code reads those fields, or that code sees their earlier
 * values.
 */
package startup;

import android.app.Application;

import util.DeviceInfo;

/**
 * Hands the application context to the helpers that need one without being given it.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        DeviceInfo.context = application;
        DeviceInfo.appContext = application.getApplicationContext();
    }
}
