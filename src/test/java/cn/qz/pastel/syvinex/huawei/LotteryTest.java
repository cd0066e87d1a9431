/*
 * Exercises the lottery screen under Robolectric with native graphics and a fixed phone-size
 * screen. Each test seeds the "coin" and "process" preferences through PrefsStore, builds the
 * activity from a plain intent, then clicks its buttons and idles the main looper through the
 * wheel, popup and result timing. The class subscribes itself to the default EventBus, so every
 * CoinChangedEvent the app posts lands in coinEvents. setUp resets static ad switches, the cached
 * reward video and the dialog throttle so no test inherits another's state. Coin totals are read
 * back from the preferences, which a real-time Timer updates.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import app.ads.AdController;
import app.ads.AdManager;
import app.listeners.LotteryRewardListener;
import cn.qz.pastel.syvinex.huawei.ui.activity.LotteryActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;

import com.huawei.hms.iap.Iap;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import event.CoinChangedEvent;
import p.ActionDialog;
import p.ChoiceDialog;
import p.ResultDialog;
import util.PrefsStore;

/**
 * Issue 11: the lottery screen, opened with the intent editors 1 and 2 send. The user is new: the
 * app's ad init has not run in this process, so ads take the default (TT stand-in) path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LotteryTest {
    private Context app;
    /**
     * A thread-safe list, since events may arrive from the counter's Timer thread while the test
     * thread reads the list.
     */
    public final List<CoinChangedEvent> coinEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers media info for each raw resource id in this range so ShadowMediaPlayer can
        // prepare the screen's sounds; the MediaInfo gives a 100 ms duration and no preparation
        // delay, and a source with no entry makes the shadow fail.
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                    "android.resource://" + app.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // These statics persist across tests in the process; they choose ads on, the non-Huawei
        // path, and no cached reward video at the start.
        AdController.deviceInCn = false;
        AdController.adsEnabled = true;
        AdController.useHuaweiAds = false;
        AdManager.rewardVideoAd = null;
        // Clears the shop dialog's throttle so the first shop click in a test is not ignored.
        ChoiceDialog.lastShowTime = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is process-wide, so a subscriber left registered would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCoins(CoinChangedEvent e) {
        coinEvents.add(e);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Seeds coins and progress before setup so the screen reads them when it is created, then
     * idles 100 ms for its first posted work.
     */
    LotteryActivity open(int coins, int process) {
        PrefsStore.putInt(app, "coin", coins);
        PrefsStore.putInt(app, "process", process);
        LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class,
                new Intent(app, LotteryActivity.class)).setup().get();
        idle(100);
        return a;
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the newest of the given type that
     * is still showing, or null.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return type.cast(all.get(i));
        }
        return null;
    }

    /** Waits out the spin (3 s wheel, 3 s popup, 1.2 s frames); returns the reward the dialog shows. */
    static int spinResult(LotteryActivity a) {
        // At 3 s the wheel has stopped and the popup is up; 4.3 s more covers the 3 s popup and
        // 1.2 s of frames with 100 ms to spare.
        idle(3000);
        assertTrue(a.popup.isShowing());
        idle(4300);
        assertFalse(a.popup.isShowing());
        ResultDialog d = shown(ResultDialog.class);
        // Maps the result image back to a coin amount by index, so the sixth image means 10 coins
        // and the seventh means 50.
        int[] images = {R.mipmap.lottery_reward_1, R.mipmap.lottery_reward_2, R.mipmap.lottery_reward_3,
                R.mipmap.lottery_reward_4, R.mipmap.lottery_reward_5, R.mipmap.lottery_reward_10, R.mipmap.lottery_reward_50};
        int[] rewards = {1, 2, 3, 4, 5, 10, 50};
        for (int i = 0; i < images.length; i++) {
            if (images[i] == d.imageRes) return rewards[i];
        }
        fail("no reward image: " + d.imageRes);
        return 0;
    }

    /** The coin counter ticks on a java.util.Timer: waits (real time) until "coin" reaches want. */
    void waitCoins(LotteryActivity a, int want) throws InterruptedException {
        // Polls at most 80 times, about 80 × 60 ms ≈ 4.8 s of real time, letting both the Timer
        // thread and the looper advance; the sleep and idle afterwards let the last tick's UI
        // update land before the check.
        for (int i = 0; i < 80 && PrefsStore.getInt(app, "coin", -1) != want; i++) {
            idle(10);
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle(100);
        assertEquals(want, PrefsStore.getInt(app, "coin", -1));
    }

    static int digitSpans(TextView v) {
        CharSequence t = v.getText();
        // Each digit is drawn as one ImageSpan, so the count equals the digit count; plain text
        // gives 0.
        return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length : 0;
    }

    /** Job 1: coins as digit images, progress from "process", a reward ad loaded. */
    @Test
    public void opensWithCoinsProgressAndAd() throws Exception {
        LotteryActivity a = open(0, 30);
        assertEquals("0", a.coinText.getText().toString());
        // Zero coins still shows a single digit image.
        assertEquals(1, digitSpans(a.coinText));
        assertEquals(30, a.progressView.getProgress());
        // setUp cleared the cached ad, so this shows the screen loaded a fresh reward ad while
        // starting.
        assertTrue(AdController.canShowReward(a, a.rewardAd));
        assertNotNull(a.statsReporter);
    }

    /** Job 2 + 3: the free spin restarts the 10-minute timer; the spin ends in the reward, counted into "coin". */
    @Test
    public void freeSpinShowsRewardAndCountsCoins() throws Exception {
        LotteryActivity a = open(0, 0);
        a.findViewById(R.id.btn_free).performClick();
        assertTrue(a.busy);
        assertTrue(a.spinAnim.isRunning());
        assertTrue(a.ringAnim.isRunning());
        assertEquals(0, PrefsStore.getInt(app, "coin", -1));
        // A free spin costs no coins but adds 10 to progress at once.
        assertEquals(10, a.progressView.getProgress());
        assertTrue(System.currentTimeMillis() - PrefsStore.getLong(app, "preClickTime2", 0) < 5000);
        idle(1100);
        // About a second in, the countdown reads 09:5x, which is ten minutes minus the elapsed
        // seconds.
        assertTrue(a.freeTimer.getText().toString().matches("09:5\\d free"));
        AppLaunchTest.shot(a, "lottery-spin");
        int reward = spinResult(a);
        assertFalse(a.busy);
        shown(ResultDialog.class).findViewById(R.id.iv_result).performClick();
        waitCoins(a, reward);
        // The counter posts one event per coin added, so the event count equals the reward.
        assertEquals(reward, coinEvents.size());
        assertEquals(String.valueOf(reward), a.coinText.getText().toString());
        assertEquals(String.valueOf(reward).length(), digitSpans(a.coinText));
        assertEquals(10, PrefsStore.getInt(app, "process", -1));
    }

    /** Job 2: a free spin taken 2^32 ms (~50 days) ago is long past: the free spin is ready. */
    @Test
    public void freeSpinTakenLongAgoIsReady() {
        // 1L << 32 is 4,294,967,296 ms, about 49.7 days, far beyond the ten-minute wait; it is
        // also a difference too large for an int, yet it must still count as elapsed.
        PrefsStore.putLong(app, "preClickTime2", System.currentTimeMillis() - (1L << 32));
        LotteryActivity a = open(0, 0);
        assertTrue(a.freeReady);
        assertEquals("", a.freeTimer.getText().toString());
    }

    /** Job 2: timer running, 0 coins -> the shop opens and nothing is spun; 10 coins -> 3 paid and a spin. */
    @Test
    public void paidSpinNeedsThreeCoins() throws Exception {
        // A start time of now keeps the free timer running, so the button falls back to a paid
        // spin.
        PrefsStore.putLong(app, "preClickTime2", System.currentTimeMillis());
        LotteryActivity a = open(0, 20);
        assertFalse(a.freeReady);
        a.findViewById(R.id.btn_free).performClick();
        // Too few coins opens the shop instead, and neither coins nor progress change.
        assertNotNull(shown(ChoiceDialog.class));
        assertFalse(a.busy);
        assertEquals(0, PrefsStore.getInt(app, "coin", -1));
        assertEquals(20, PrefsStore.getInt(app, "process", -1));
        a.finish();

        a = open(10, 20);
        a.findViewById(R.id.btn_free).performClick();
        assertTrue(a.busy);
        // 10 − 3 = 7 coins and 20 + 10 = 30 progress are written the moment the spin starts.
        assertEquals(7, PrefsStore.getInt(app, "coin", -1));
        assertEquals(30, PrefsStore.getInt(app, "process", -1));
        idle(100);
        assertEquals("7", a.coinText.getText().toString());
        assertEquals(7, coinEvents.get(coinEvents.size() - 1).coins);
    }

    /** Job 3: the spin that brings progress to 100 resets it to 0 and gives a bonus spin for free. */
    @Test
    public void progressReaching100GivesBonusSpin() throws Exception {
        LotteryActivity a = open(0, 90);
        a.findViewById(R.id.btn_free).performClick();
        assertEquals(100, a.progressView.getProgress());
        int first = spinResult(a);
        shown(ResultDialog.class).findViewById(R.id.iv_result).performClick();
        idle(10);
        // Closing the first result wraps progress to 0 and starts the bonus spin at once, which
        // busy shows.
        assertEquals(0, a.progressView.getProgress());
        assertEquals(0, PrefsStore.getInt(app, "process", -1));
        assertTrue(a.busy);
        waitCoins(a, first);
        int second = spinResult(a);
        shown(ResultDialog.class).findViewById(R.id.iv_result).performClick();
        waitCoins(a, first + second);
        // The bonus spin adds no progress, so the bar stays at 0.
        assertEquals(0, PrefsStore.getInt(app, "process", -1));
    }

    /** Job 4: with an ad ready it plays and the spin follows its close; with none, the toast and a new load. */
    @Test
    public void adSpin() throws Exception {
        LotteryActivity a = open(0, 0);
        List<Object> rewards = new ArrayList<>();
        // Wraps the real listener to record each reward object while keeping its behaviour.
        a.rewardCallback = new LotteryRewardListener(a) {
            @Override
            public void onRewarded(Object reward) {
                rewards.add(reward);
                super.onRewarded(reward);
            }
        };
        a.findViewById(R.id.btn_free_gold).performClick();
        idle(100);
        assertEquals("the TT video's reward name", Arrays.asList("金币"), rewards);
        // Progress rises by 10 when the reward arrives, before any spin starts.
        assertEquals(10, PrefsStore.getInt(app, "process", -1));
        assertFalse(a.busy);
        // The spin begins only some time after the ad closes; another 600 ms is enough for it to
        // start.
        idle(600);
        assertTrue(a.busy);
        int reward = spinResult(a);
        shown(ResultDialog.class).findViewById(R.id.iv_result).performClick();
        waitCoins(a, reward);
        // The used ad is replaced by a fresh load, ready for the next press.
        assertTrue(AdController.canShowReward(a, a.rewardAd));

        AdManager.rewardVideoAd = null; // no ad came (what a failed or pending load leaves)
        a.findViewById(R.id.btn_free_gold).performClick();
        // With no ad cached the press only shows this toast and starts a new load; busy and
        // progress stay unchanged.
        assertEquals(app.getString(0x7f11000b), ShadowToast.getTextOfLatestToast());
        assertFalse(a.busy);
        idle(100);
        assertTrue(AdController.canShowReward(a, a.rewardAd));
        assertEquals(10, PrefsStore.getInt(app, "process", -1));
    }

    /**
     * Job 5: the shop's free button pays 3 coins through an ad, which is recorded and reported; products
     * go to IAP: unpaid leaves all as it is, paid is reported, consumed and counted up.
     */
    @Test
    public void shop() throws Exception {
        List<String> posts = new CopyOnWriteArrayList<>();
        // posts collects the requests the recorder receives while the shop reports.
        HttpServer server = AppLaunchTest.recordPosts(posts);   // the statistics and purchase report servers
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        LotteryActivity a = open(0, 100);
        a.findViewById(R.id.btn_shop).performClick();
        ChoiceDialog shop = shown(ChoiceDialog.class);
        assertTrue(shop.findViewById(R.id.btn_freemore).isEnabled());
        shop.findViewById(R.id.btn_freemore).performClick();
        assertFalse(shop.isShowing());
        idle(800);
        waitCoins(a, 3);
        assertEquals("the reward's 10 wrap a full bar to 0", 0, PrefsStore.getInt(app, "process", -1));

        // Each reopening of the shop clears the throttle, since the real clock has not moved a
        // full interval.
        ChoiceDialog.lastShowTime = 0;
        a.findViewById(R.id.btn_shop).performClick();
        // With no payment queued the purchase does not complete: coins stay at 3, nothing reaches
        // the purchase report, and the screen stays open.
        shown(ChoiceDialog.class).findViewById(R.id.btn_1000coins).performClick();
        idle(500);
        assertEquals(3, PrefsStore.getInt(app, "coin", -1));
        // The free-button ad is expected to be recorded exactly once, as read through
        // AdsTest.rows(3).
        assertEquals(1, AdsTest.rows(3));
        String forms = String.join("\n", posts);
        assertTrue(forms, forms.startsWith("/app/action.php?") && forms.contains("ADS_TYPE=Rewarded")
                && forms.contains("OP_NAME=ShopFree3") && !forms.contains("ADS_REWARDED_GET_REWARDED_TIME=0"));
        assertFalse(forms.contains("/purchase.php") || a.isFinishing());
        assertEquals(0, PurchaseTest.owned());

        ChoiceDialog.lastShowTime = 0;
        a.findViewById(R.id.btn_shop).performClick();
        // Makes the next IAP purchase succeed, so this click pays out: 3 + 20 = 23 coins, reported
        // with product and source, and consumed so nothing stays owned.
        Iap.payNextPurchase();
        shown(ChoiceDialog.class).findViewById(R.id.btn_1000coins).performClick();
        idle(100);
        waitCoins(a, 23);
        forms = String.join("\n", posts);
        assertTrue(forms, forms.contains("/purchase.php?") && forms.contains("PUR_ID=coins20") && forms.contains("PUR_ACT=Lott"));
        assertEquals(0, PurchaseTest.owned());
        AppLaunchTest.stopRecording(server);

        // A cancelled result under this request code, with or without an intent, must leave the
        // coin total alone; the sleep gives any background work time to act.
        a.onActivityResult(6666, Activity.RESULT_CANCELED, new Intent());
        a.onActivityResult(6666, Activity.RESULT_CANCELED, null);
        Thread.sleep(300);
        assertEquals(23, PrefsStore.getInt(app, "coin", -1));
    }

    /** Job 6: help opens the help dialog, its close shuts it; iv_cancel closes the screen. */
    @Test
    public void helpAndClose() {
        LotteryActivity a = open(0, 0);
        a.findViewById(R.id.iv_help).performClick();
        ActionDialog help = shown(ActionDialog.class);
        help.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(help.isShowing());
        a.findViewById(R.id.iv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job 6: closing in the middle of a spin leaves no popup, and no result dialog pops up later. */
    @Test
    public void closeDuringSpin() {
        ActivityController<LotteryActivity> c = Robolectric.buildActivity(LotteryActivity.class,
                new Intent(app, LotteryActivity.class)).setup();
        LotteryActivity a = c.get();
        a.findViewById(R.id.btn_free).performClick();
        // At 3.5 s the screen is in the popup phase that follows the 3 s wheel.
        idle(3500);
        assertTrue(a.popup.isShowing());
        a.findViewById(R.id.iv_cancel).performClick();
        assertTrue(a.isFinishing());
        // Destroying the activity must dismiss the popup and drop the pending steps, so 5 s of
        // further idling shows no result dialog.
        c.pause().stop().destroy();
        assertFalse(a.popup.isShowing());
        idle(5000);
        assertNull(shown(ResultDialog.class));
    }
}
