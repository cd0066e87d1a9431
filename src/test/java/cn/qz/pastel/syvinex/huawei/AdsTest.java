/*
 * Robolectric tests for the ad flows, run once in a CN region and once outside it. setUp gives the
 * shadow media player playable info for a fixed range of sound resource ids, and starts a recorder
 * that collects the POSTed report forms into posts. startIn resets the ad statics and re-runs
 * AdController.init for a chosen SIM country. The tests then open screens through real clicks and
 * check the ad views, the LitePal records, the prefs and the recorded forms. idle advances the
 * paused main looper, and settle also lets real time pass for work on other threads.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdController;
import app.ads.AdManager;
import app.ads.InterstitialLoader;
import cn.qz.pastel.syvinex.huawei.bean.AdsDataSupport;
import cn.qz.pastel.syvinex.huawei.ui.activity.LotteryActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import p.ChoiceDialog;
import util.PrefsStore;

/** Issue 13: ads through the SDK stand-ins, in CN (TT path) and outside CN (HMS path). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A copy-on-write list, because the recorder's server thread adds forms while the test thread
     * reads them.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            // Each id gets 600000 ms of duration and no preparation delay, so sounds played
            // through MediaPlayer.create have data to play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(
                    "android.resource://" + ctx.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        server = AppLaunchTest.recordPosts(posts);   // a stand-in for the statistics server
    }

    @After
    public void tearDown() {
        AppLaunchTest.stopRecording(server);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user has agreed; the app starts in the given region and runs its ad init (BaseApplication). */
    static void startIn(boolean cn) {
        Context app = RuntimeEnvironment.getApplication();
        // Every static flag and cached ad is cleared before init, so nothing from an earlier call
        // or test leaks into the next region's run. HwAds.initialized is reset so a test can see
        // whether this init started the SDK.
        AdController.deviceInCn = false;
        AdController.adsEnabled = true;
        AdController.useHuaweiAds = false;
        AdManager.currentActivity = null;
        AdManager.rewardVideoAd = null;
        AdManager.interstitialExpressAd = null;
        InterstitialLoader.interstitialAd = null;
        HwAds.initialized = false;
        // The SIM country is what DeviceInfo.getCountryCode reads first, so it alone decides the
        // region.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(cn ? "cn" : "fr");
        PrefsStore.putInt(app, "protocol20210726", 1);
        AdController.init(app);
        idle(100);
    }

    static MengActivity1 openEditor1() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_new_face).performClick();
        MengActivity1 editor = Robolectric.buildActivity(MengActivity1.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        // pageAdapter is set after work that needs real time as well as main-looper time, so the
        // loop sleeps and idles in turn for up to 100 rounds, about 10 s. The editor is returned
        // even if it is still null.
        for (int i = 0; i < 100 && editor.pageAdapter == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(1000);
        return editor;
    }

    /** Lets real time pass (the POSTs and the coin timers run on threads) while idling the main looper. */
    static void settle(long ms) throws InterruptedException {
        // Runs in 100 ms steps, so settle(1500) is 15 rounds of sleeping and idling.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            idle(100);
        }
    }

    /** Waits until n forms arrived; returns them joined. */
    String posted(int n) throws InterruptedException {
        // Gives up after 50 rounds, about 5 s, and returns whatever arrived. The caller's
        // assertion then fails with the forms as its message.
        for (int i = 0; i < 50 && posts.size() < n; i++) {
            settle(100);
        }
        return String.join("\n", posts);
    }

    static int rows(int adType) {
        // Counts stored AdsDataSupport rows of that ad type whose close time is above 0, that is,
        // ads recorded as closed. The parameters are passed as strings.
        return LitePal.where("mAdtype = ? AND mAdCloseTime > ?", "" + adType, "0").count(AdsDataSupport.class);
    }

    static LotteryActivity openLottery() {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class)).setup().get();
        idle(1000);
        return lottery;
    }

    @Test
    public void initSetsTheRegionFlagsAndOutsideCnStartsHwAdsWithConsent() {
        Context app = RuntimeEnvironment.getApplication();
        startIn(true);
        // Inside CN the controller uses its non-HMS path and must not start the HMS SDK; the
        // region is also saved to the shared prefs.
        assertTrue(AdController.deviceInCn && AdController.adsEnabled && !AdController.useHuaweiAds);
        assertFalse(HwAds.initialized);
        assertTrue(app.getSharedPreferences("ANDROID_UTIL_CODE", 0).getBoolean("deviceCountryInCn", false));
        // The consent value is written into the SDK's preference file before the second init, so
        // init reads it. The request options must then carry the under-age tag 1.
        app.getSharedPreferences("HuaweiAdsSdkSharedPreferences", 0).edit().putInt("consent", 0).commit();
        startIn(false);
        assertTrue(!AdController.deviceInCn && !AdController.adsEnabled && AdController.useHuaweiAds);
        assertTrue(HwAds.initialized);
        assertEquals(Integer.valueOf(1), HwAds.getRequestOptions().tagForUnderAgeOfPromise);
        assertFalse(app.getSharedPreferences("ANDROID_UTIL_CODE", 0).getBoolean("deviceCountryInCn", true));
        assertTrue(app.getSharedPreferences("ANDROID_UTIL_CODE", 0).getBoolean("huaweiHMSAvilibleHMS", false));
    }

    @Test
    public void galleryShowsABannerInBothRegions() {
        // Outside CN runs first, then CN, each from a fresh startIn.
        for (boolean cn : new boolean[]{false, true}) {
            startIn(cn);
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            menu.findViewById(R.id.btn_select_face).performClick();
            PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            idle(1000);
            ViewGroup container = gallery.findViewById(R.id.ad_container);
            assertEquals(1, container.getChildCount());
            View banner = container.getChildAt(0);
            // Outside CN the single child must be a BannerView and its first child is checked; in
            // CN the child itself is checked. isShown with a positive height means the banner was
            // laid out and visible.
            assertEquals(cn, !(banner instanceof BannerView));
            if (!cn) {
                banner = ((ViewGroup) banner).getChildAt(0);
            }
            assertTrue(banner.isShown() && banner.getHeight() > 0);
        }
    }

    @Test
    public void interstitialInEditor1OpensTheLotteryOnCloseAndReportsIt() throws Exception {
        for (boolean cn : new boolean[]{false, true}) {
            startIn(cn);
            // Resetting the stored interstitial time lets the interval check allow a show;
            // clearing posts leaves only this flow's report for posted(1).
            PrefsStore.putLong(RuntimeEnvironment.getApplication(), "timeInterstitial", 0);
            posts.clear();
            MengActivity1 editor = openEditor1();
            int before = rows(2);
            editor.findViewById(R.id.btnFree).performClick();
            idle(1000);
            // Closing the interstitial must open the lottery screen, save one more closed record
            // of type 2, and post one report.
            assertEquals(LotteryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            assertEquals("one interstitial record saved and closed", before + 1, rows(2));
            String form = posted(1);
            assertTrue(form, form.startsWith("/app/action.php?") && form.contains("OP_ACT=ui.activity.MengActivity1")
                    && form.contains("ADS_CLOSE_TIME=1"));
        }
    }

    /** A callback given to the TT interstitial load hears its close; outside CN the listener may be null, also inside the 2.5-minute window. */
    @Test
    public void interstitialLoadKeepsItsCallbackAndOutsideCnTakesANullListener() {
        startIn(true);
        PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class).setup().get();  // its banner sets currentActivity
        boolean[] closed = {false};
        AdManager.loadInterstitialAd(gallery, () -> closed[0] = true);
        idle(100);
        // Showing the ad and idling must reach the close callback passed to loadInterstitialAd.
        AdManager.interstitialExpressAd.showInteractionExpressAd(gallery);
        idle(100);
        assertTrue(closed[0]);
        startIn(false);
        // No assertion follows: these two calls fail the test only if they throw, and the second
        // one runs straight after the first.
        AdController.showInterstitial(gallery, null);
        AdController.showInterstitial(gallery, null);
    }

    /** Outside CN (HMS): the lottery shop's reward ad pays 3 coins (TT path: LotteryTest.shop); a failed load, nothing. */
    @Test
    public void rewardAdPaysOnceLoadedAndOneThatFailsToLoadGrantsNothingAndFreesTheNextLoad() throws Exception {
        startIn(false);
        Context app = RuntimeEnvironment.getApplication();
        LotteryActivity lottery = openLottery();
        // Clearing lastShowTime lets the shop dialog show regardless of an earlier one.
        ChoiceDialog.lastShowTime = 0;
        lottery.findViewById(R.id.btn_shop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_freemore).performClick();
        // Real time must pass for the reward ad to load, play and pay, which here adds 3 coins.
        settle(1500);
        assertEquals(3, PrefsStore.getInt(app, "coin", 0));
        // Once the reward ad is destroyed, the next request cannot load. The toast must show the
        // expected string resource, and the in-flight flag must be set straight away.
        AdController.destroyRewardAd(lottery.rewardAd);
        lottery.findViewById(R.id.btn_free_gold).performClick();
        assertEquals(app.getString(2131820555), ShadowToast.getTextOfLatestToast());
        assertTrue(lottery.rewardShown);
        // After the failed load, the flag and busy must be cleared again, and process must hold
        // only the 10 from the paid reward.
        idle(1000);
        assertFalse("the failed load clears the in-flight guard", lottery.rewardShown);
        assertEquals("the paid reward's 10 only", 10, PrefsStore.getInt(app, "process", 0));
        assertFalse(lottery.busy);
    }
}
