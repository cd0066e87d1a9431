/*
 * Robolectric tests of app start-up: a fresh launch must go from the splash to the main menu with
 * all its controls visible, and an agreed start must go through either the HMS splash ad or, with
 * the country flag set, the TT splash. Agreement is written into shared preferences before the
 * splash is built. Each splash test then moves the main looper's clock forward and reads the
 * activity the splash started.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.app.BaseApplication;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 2: the app starts, the splash routes to the main menu, and the menu shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Uses commit, which writes synchronously, so the flags are stored before the next activity is
     * built; the country flag chooses the splash path.
     */
    private static void agree(boolean countryInCn) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).edit()
                .putInt("protocol20210726", 1).putBoolean("deviceCountryInCn", countryInCn).commit();
    }

    /**
     * Runs every main-looper task due within millis, then takes the next started activity;
     * getNextStartedActivity consumes it, so a second call gives null unless another start
     * happened.
     */
    private static Intent splashToMain(SplashActivity splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshStartOpensTheMenuWithItsButtons() throws Exception {
        List<Activity> screens = AppLaunchTest.launch(null);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.instance);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(MainActivity.class, screens.get(1).getClass());
        assertNull("no splash ad is requested before agreement", ((SplashActivity) screens.get(0)).splashView);
        Activity menu = screens.get(1);
        int[] ids = {R.id.btn_new_face, R.id.btn_select_face, R.id.btn_quit, R.id.share_game, R.id.faceic,
                R.id.item_setting, R.id.ad_container};
        for (int id : ids) {
            // findViewById gives null for an id missing from the layout, so an absent control
            // fails here with an exception.
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        // The first start checks HMS Core once: missing here, so its resolution dialog shows, and only then.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        // ShadowDialog keeps every dialog shown in the test, so a count still at 1 after a second
        // menu means the check did not run again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void agreedStartGoesThroughTheHmsSplashOnce() {
        agree(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.splashView);
        assertTrue("the 5 s fallback is pending", splash.messageHandler.hasMessages(1001));
        Intent main = splashToMain(splash, 3000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Six more seconds take the clock past the 5 s fallback; null means neither the fallback
        // nor a late ad callback started main a second time.
        assertNull("main opens once", splashToMain(splash, 6000));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedStartInCnGoesThroughTheTtSplash() {
        agree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.splashView);
        assertEquals(View.GONE, splash.findViewById(R.id.ad_splash_view).getVisibility());
        // 3000 ms is enough because the stub TT splash times out after its 2000 ms countdown.
        Intent main = splashToMain(splash, 3000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
