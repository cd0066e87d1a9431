/*
 * apply adapts the given context at once. When that context is the Application, apply also
 * registers this object so every later activity is adapted in onActivityCreated; the other
 * lifecycle hooks do nothing. adapt overwrites density, scaledDensity and densityDpi in the
 * context's resource DisplayMetrics in place, so dp and sp values resolved afterwards use the new
 * scale.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: layouts are drawn for a design width given in pixels of an xxhdpi screen
 * (1080 px = 360 dp). The density of the app and of every activity is set so that this width fills
 * the screen, keeping the user's font scale.
 */
public class ScreenAdapter implements Application.ActivityLifecycleCallbacks {
    public final Context context;
    public final float designWidth;

    public ScreenAdapter(Context context, float designWidth) {
        this.context = context;
        this.designWidth = designWidth;
    }

    /**
     * Adapts the app now and each activity as it is created.
     */
    public void apply() {
        adapt(context, designWidth);
        // A context that is not the Application is adapted once and receives no callbacks.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public static void adapt(Context context, float designWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fontScale = context.getResources().getConfiguration().fontScale;
        // Converts design pixels to dp at xxhdpi: 1080 * 160 / 480 = 360 dp.
        float designWidthDp = designWidth * DisplayMetrics.DENSITY_DEFAULT / DisplayMetrics.DENSITY_XXHIGH;
        // The shorter screen side is used, so the result is the same in portrait and landscape.
        // For a 1440 x 2560 screen and 360 dp, density is 4.0 and densityDpi is 640.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / designWidthDp;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        adapt(activity, designWidth);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
