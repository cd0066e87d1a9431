/*
 * Checks editor 1's coin features end to end: unlocking a locked item with coins, the fallback
 * when coins run short, daily sign-in, the timed gift, and the shop with its purchase report. Each
 * test opens MengActivity1 either directly or through AppLaunchTest's launcher walk, then clicks
 * views and dialogs. It reads results from three places: the stored "coin" value in PrefsStore,
 * the CoinChangedEvent and CooldownEvent posts collected by the EventBus subscribers, and the
 * dialogs recorded by ShadowDialog. setUp must run before the editor opens, and tearDown
 * unregisters the subscriber and destroys the editor before the next test.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ads.AdManager;
import cn.qz.pastel.syvinex.huawei.bean.UnLock1DataSupport;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.activity.LotteryActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import com.huawei.hms.iap.Iap;
import com.sun.net.httpserver.HttpServer;
import dialog.CooldownDialog;
import event.CoinChangedEvent;
import event.CooldownEvent;
import p.ChoiceDialog;
import p.CounterDialog;
import p.LayoutChoiceDialog;
import p.RoundImageDialog;
import p.StarRatingDialog;
import util.ImageLoader;
import util.PrefsStore;

/** Issue 9: editor 1's locked items, coins, daily sign-in, cooldown gift and shop, from an opened editor. */
@RunWith(RobolectricTestRunner.class)
public class Editor1CoinsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events collected by both subscribers. Adds happen under a lock on this list, so concurrent
     * posts cannot corrupt the ArrayList; tests read it only after idling.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by openEditor and destroyed in tearDown. A test that reopens the editor destroys the old
     * controller first, because only the latest one is kept here.
     */
    private ActivityController<MengActivity1> controller;

    @Subscribe
    public void on(CoinChangedEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Subscribe
    public void on(CooldownEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        // Each of the ten ids from 0x7f100000 to 0x7f100009 gets a one-hour media entry for its
        // android.resource URI, so ShadowMediaPlayer knows these sources when the editor uses
        // them.
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        PrefsStore.putBoolean(app, ImageLoader.getDateKey(0), true);   // signed in today, unless a test clears it
        EventBus.getDefault().register(this);
        ChoiceDialog.lastShowTime = 0;                                 // the shop's one-second repeat guard
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            // Pause, stop and destroy run in that order, as when a user leaves the screen, so the
            // editor's own teardown finishes before the next test.
            controller.pause().stop().destroy();
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MengActivity1 openEditor(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MengActivity1.class, intent).setup();
        MengActivity1 a = controller.get();
        // MengActivity1.layers is static and fills after opening, so this loop waits: up to 200
        // rounds of 50 ms real sleep plus 50 ms of looper time, about 10 s of each.
        for (int i = 0; i < 200 && MengActivity1.layers.isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // After the layers appear, 1.5 s more lets the dialogs and posted work queued on opening
        // settle.
        idle(1500);
        return a;
    }

    /** Opens editor 1 as MainActivity's "new face" does. */
    private MengActivity1 openEditor() throws Exception {
        // The extra key=create asks the editor for a new face, as the main menu's button does.
        return openEditor(new Intent(app, MengActivity1.class).putExtra("key", "create"));
    }

    /** Opens editor 1 from the main menu's "new face", as a user who agreed to the protocol does. */
    private MengActivity1 openFromMenu() throws Exception {
        // Storing protocol20210726=1 in the ANDROID_UTIL_CODE preferences marks the protocol as
        // agreed before the launch walk begins.
        app.getSharedPreferences("ANDROID_UTIL_CODE", 0).edit().putInt("protocol20210726", 1).commit();
        List<Activity> screens = AppLaunchTest.launch(null);
        // The last screen the walk reached is taken as the main menu.
        Activity main = screens.get(screens.size() - 1);
        main.findViewById(R.id.btn_new_face).performClick();
        // The editor is built from the exact intent the menu's click recorded, so it gets the
        // menu's own extras.
        return openEditor(shadowOf(main).getNextStartedActivity());
    }

    static void tapItem(MengActivity1 a, int tab, int pos) {
        // The tab icon is clicked first so that the tab's fragment has a view. The grid is then
        // laid out at 1080x1200 so the holder at pos is bound before its click.
        a.tabIcons[tab].performClick();
        idle(600);
        RecyclerView grid = (RecyclerView) ((ImageViewFragment) a.pageAdapter.getItem(tab)).getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle(100);
    }

    static DataNode node(MengActivity1 a, int tab, int pos) {
        // Reads the adapter's data object, not the view, so the lock state and price are what the
        // fragment currently holds.
        return (DataNode) ((ImageViewFragment) a.pageAdapter.getItem(tab)).getAdapter().getItem(pos);
    }

    /** Waits (real time, the coin timer's clock) until "coin" reaches the value. */
    private void awaitCoins(int coins) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, in real time, then sleeps and idles
        // once more so that the final update and its posted UI work finish before the assert.
        for (int i = 0; i < 100 && PrefsStore.getInt(app, "coin", 0) != coins; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle(100);
        assertEquals(coins, PrefsStore.getInt(app, "coin", 0));
    }

    /**
     * Counts every dialog of the type shown so far in this test, dismissed or not, so it measures
     * how many times one opened rather than whether one is open now.
     */
    private int shown(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void coinButtonUnlocksALockedItemAndTheUnlockOutlivesARestart() throws Exception {
        // 15 coins covers the price. The asserts below expect 15 minus the price to leave "5", so
        // this item costs 10.
        PrefsStore.putInt(app, "coin", 15);
        MengActivity1 a = openEditor();
        assertTrue(node(a, 2, 2).isLock());                 // hair 2 carries islock in its data
        tapItem(a, 2, 2);
        Dialog counter = ShadowDialog.getLatestDialog();
        assertTrue(counter instanceof CounterDialog);
        counter.findViewById(R.id.btn_getbycash).performClick();
        idle(200);
        assertEquals(15 - node(a, 2, 2).getPrice(), PrefsStore.getInt(app, "coin", 0));
        assertEquals("5", a.coinText.getText().toString());
        // events.get(0) must be this purchase, so no other coin change may be posted between
        // opening and the click.
        assertEquals(5, ((CoinChangedEvent) events.get(0)).coins);
        assertFalse(node(a, 2, 2).isLock());
        assertTrue(MengActivity1.layers.toString(), ShadowDialog.getLatestDialog() instanceof RoundImageDialog);
        List<String> names = new ArrayList<>();
        // Unlocks are stored with LitePal. Both hair/hair2.png and hairb/hair2.png must be
        // recorded, so the item stays unlocked in either style.
        for (UnLock1DataSupport u : LitePal.order("unLockTime desc").find(UnLock1DataSupport.class)) {
            names.add(u.getName());
        }
        assertTrue(names.toString(), names.contains("hair/hair2.png") && names.contains("hairb/hair2.png"));

        // Destroying and reopening shows that the unlock is read back from storage, not kept by
        // the old activity.
        controller.pause().stop().destroy();
        MengActivity1 again = openEditor();
        assertFalse(node(again, 2, 2).isLock());
        tapItem(again, 2, 2);                               // now taken at once, no dialog, no charge
        // shown counts over the whole test, so a total of one means the second tap opened no
        // CounterDialog, and the coins stay at 5.
        assertEquals(1, shown(CounterDialog.class));
        assertEquals(5, PrefsStore.getInt(app, "coin", 0));
    }

    @Test
    public void tooFewCoinsDisableTheCoinButtonAndWithoutAnAdLeadToTheShop() throws Exception {
        PrefsStore.putInt(app, "coin", 5);
        MengActivity1 a = openEditor();
        tapItem(a, 2, 2);                                   // an ad is ready: counter dialog, coin button off
        Dialog counter = ShadowDialog.getLatestDialog();
        assertTrue(counter instanceof CounterDialog);
        assertFalse(counter.findViewById(R.id.btn_getbycash).isEnabled());
        assertTrue(counter.findViewById(R.id.btn_getbyad).isEnabled());
        counter.dismiss();

        AdManager.rewardVideoAd = null;                     // no reward ad filled
        tapItem(a, 2, 2);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof LayoutChoiceDialog);
        // The right button of the choice leads to ChoiceDialog; neither the coins nor the lock
        // change on this path.
        choice.findViewById(R.id.btn_right).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
        assertEquals(5, PrefsStore.getInt(app, "coin", 0));
        assertTrue(node(a, 2, 2).isLock());
    }

    @Test
    public void dailySignInGivesTheDaysCoinsOncePerDay() throws Exception {
        // Clearing today's key makes the editor offer sign-in when it opens.
        PrefsStore.putBoolean(app, ImageLoader.getDateKey(0), false);
        MengActivity1 a = openEditor();
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign instanceof StarRatingDialog);
        sign.findViewById(R.id.btn_tag6).performClick();   // day 1 of the cycle: 3 coins
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        awaitCoins(3);
        assertEquals(1, PrefsStore.getInt(app, "loginDay", 0));
        assertTrue(PrefsStore.getBoolean(app, ImageLoader.getDateKey(0), false));

        controller.pause().stop().destroy();
        Thread.sleep(1100);                                 // past the dialog's one-second repeat guard
        openEditor();
        // Still one StarRatingDialog over the whole test: the second opening found today marked as
        // signed in and showed none.
        assertEquals(1, shown(StarRatingDialog.class));
    }

    @Test
    public void cooldownGiftGivesFiveCoinsAndStartsTheCountdown() throws Exception {
        MengActivity1 a = openEditor();
        a.findViewById(2131296688).performClick();
        idle(100);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof CooldownDialog);
        gift.findViewById(R.id.btn_right).performClick();
        // The coins start at the stored default of 0, so awaiting 5 means the gift's full amount
        // arrived.
        awaitCoins(5);
        // preClickTime must be within a minute of now, which shows the click was stored in
        // wall-clock milliseconds.
        assertTrue(Math.abs(System.currentTimeMillis() - PrefsStore.getLong(app, "preClickTime", 0)) < 60000);
        // The gift shows its waiting icon (the countdown's ticks need a visible window, which this runner does not report).
        assertEquals(2131623943, shadowOf(a.giftBtn.getBackground()).getCreatedFromResId());
        boolean cooldownPosted = false;
        for (Object e : events) {
            // Only a CooldownEvent whose source is MengActivity1's class string counts, so posts
            // from other screens cannot satisfy it.
            cooldownPosted |= e instanceof CooldownEvent && MengActivity1.class.toString().equals(((CooldownEvent) e).source);
        }
        assertTrue(cooldownPosted);
    }

    @Test
    public void giftTapsDoNothingUntilFifteenMinutesHavePassed() throws Exception {
        MengActivity1 a = openEditor();
        // 899000 ms is one second short of 900000 ms (fifteen minutes), and no dialog may open. At
        // exactly 900000 one must open, so the limit is inclusive.
        PrefsStore.putLong(app, "preClickTime", System.currentTimeMillis() - 899000);
        a.findViewById(2131296688).performClick();
        idle(100);
        assertEquals(0, shown(CooldownDialog.class));
        PrefsStore.putLong(app, "preClickTime", System.currentTimeMillis() - 900000);
        a.findViewById(2131296688).performClick();
        idle(100);
        assertEquals(1, shown(CooldownDialog.class));
        // A gap of 2^32 + 1000 ms, too large for a 32-bit count, must still be treated as long
        // enough, giving the second dialog.
        PrefsStore.putLong(app, "preClickTime", System.currentTimeMillis() - (1L << 32) - 1000);   // ~50 days ago
        a.findViewById(2131296688).performClick();
        idle(100);
        assertEquals(2, shown(CooldownDialog.class));
    }

    @Test
    public void shopBuysTheTaggedProductUnpaidAndTheFreeButtonGivesThreeCoins() throws Exception {
        MengActivity1 a = openFromMenu();
        a.findViewById(2131296463).performClick();
        idle(100);
        // The purchase is checked through the "HWPay" log tag, looking for "Pay:coins20". Nothing
        // is paid on this path, so the coins stay at 0.
        ShadowDialog.getLatestDialog().findViewById(2131296827).performClick();   // tag 1
        idle(500);
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HWPay")) {
            asked |= "Pay:coins20".equals(item.msg);
        }
        assertTrue(asked);
        assertEquals(0, PrefsStore.getInt(app, "coin", 0));

        Thread.sleep(1100);                                 // past the dialog's one-second repeat guard
        a.findViewById(2131296463).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(2131296831).performClick();   // free coins
        idle(500);
        controller.pause().resume();                        // back from the ad's screen
        awaitCoins(3);
        // Sleeping and idling again before reading coinText lets the on-screen count reach the
        // stored 3.
        Thread.sleep(1200);
        idle(100);
        assertEquals("3", a.coinText.getText().toString());
    }

    @Test
    public void aPaidCoinGainCountsUpOneCoinPerTickAndOtherScreensTotalsShow() throws Exception {
        // The list is copy-on-write because the server thread adds to it while the test thread
        // reads it.
        List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer server = AppLaunchTest.recordPosts(posts);   // the purchase report server
        MengActivity1 a = openFromMenu();
        // The next purchase completes as paid, unlike the unpaid shop test.
        Iap.payNextPurchase();
        a.findViewById(2131296463).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(2131296830).performClick();   // tag 2: coins50
        idle(500);
        awaitCoins(50);
        Thread.sleep(200);
        idle(100);
        // The report must carry PUR_ID=coins50 and PUR_ACT=meng1 in the recorded form bodies.
        assertTrue(posts.toString(), posts.toString().contains("PUR_ID=coins50") && posts.toString().contains("PUR_ACT=meng1"));
        assertEquals(0, PurchaseTest.owned());
        // okhttputils.host is restored before the event checks.
        AppLaunchTest.stopRecording(server);
        List<Integer> totals = new ArrayList<>();
        for (Object e : events) {
            if (e instanceof CoinChangedEvent && MengActivity1.class.toString().equals(((CoinChangedEvent) e).source)) {
                totals.add(((CoinChangedEvent) e).coins);
            }
        }
        // A gain of 50 must arrive as 50 events from MengActivity1 counting 1, 2, …, 50, one coin
        // per tick, rather than as one jump.
        assertEquals(50, totals.size());
        for (int i = 0; i < 50; i++) {
            assertEquals(i + 1, (int) totals.get(i));
        }
        assertEquals("50", a.coinText.getText().toString());

        // A total of 42 posted with LotteryActivity as source must replace the shown count as
        // given, so the editor shows totals from other screens.
        EventBus.getDefault().post(new CoinChangedEvent(LotteryActivity.class.toString(), 42));
        idle(100);
        assertEquals("42", a.coinText.getText().toString());
    }
}
