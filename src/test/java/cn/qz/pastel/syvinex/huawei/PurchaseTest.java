/*
 * Tests that buying coins in the editor screens adds them to the "coin" preference, sends a form
 * to a local HTTP server that records POST bodies, and leaves no owned purchase behind. setUp
 * registers media info for the editors' sounds, starts the recorder, stores the protocol agreement
 * and starts every test at 100 coins. open builds the main menu first and then the editor.
 * buyCoins20 taps the shop. posted waits for the form, and owned counts the purchases the IAP
 * client still holds. The coin timers run on real threads while their callbacks go to the paused
 * main looper, so waiting alternates real sleeps with looper idling.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import p.ChoiceDialog;
import util.PrefsStore;

/** Issue 14: coin purchases in the editors through the IAP stand-in (the lottery's shop: LotteryTest.shop). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The server's thread appends while the test thread reads, which is why a copy-on-write list
     * is used.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Each resource URI in this id range gets media info with a 600000 ms duration. Without
        // registered info, ShadowMediaPlayer cannot prepare that data source.
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(
                    "android.resource://" + ctx.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        server = AppLaunchTest.recordPosts(posts);   // a stand-in for the purchase report server
        PrefsStore.putInt(ctx, "protocol20210726", 1);
        // With 100 to start, a coins20 purchase should end at 120 and a coins50 purchase at 150.
        PrefsStore.putInt(ctx, "coin", 100);
        // Reset before each test, and again before each shop tap, so that a value left by an
        // earlier show does not carry over.
        ChoiceDialog.lastShowTime = 0;
    }

    @After
    public void tearDown() {
        AppLaunchTest.stopRecording(server);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper while the coin timers (real threads) run, for about ms of real time. */
    static void waitReal(long ms) throws InterruptedException {
        // For example, ms = 1500 gives 15 rounds. Each round sleeps 100 ms of real time for the
        // timer threads and then advances the looper by 100 ms so their posted callbacks run.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            idle(100);
        }
    }

    /** The main menu sets the catalogue; editor 1 opens from its "new face" button, others by their intent. */
    <T extends Activity> T open(Class<T> type) throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_new_face).performClick();
        // Editor 1 gets the exact intent the menu started, with its extras. The other editors get
        // a plain intent for their class.
        Intent intent = type == MengActivity1.class ? shadowOf(menu).getNextStartedActivity() : new Intent(ctx, type);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The 1.5 s of mixed real and looper time lets the editor's start-up work, including
        // restoring an undelivered purchase, finish before the test continues.
        waitReal(1500);
        return screen;
    }

    /** Opens the shop and taps its second product ("coins20"). */
    static void buyCoins20(Activity screen, int shopButton) {
        ChoiceDialog.lastShowTime = 0;
        screen.findViewById(shopButton).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        // The tap on btn_1000coins is the one that buys the coins20 product, as the form checked
        // in the editor 2 test shows.
        shop.findViewById(R.id.btn_1000coins).performClick();
        idle(500);
    }

    static int owned() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        // The one-element array lets the lambda store its result. The initial value of -1 reveals
        // a listener that had not run within the 10 ms idle.
        final int[] n = {-1};
        Iap.getIapClient(null).obtainOwnedPurchases(req).addOnSuccessListener(r -> n[0] = ((OwnedPurchasesResult) r).getInAppPurchaseDataList().size());
        idle(10);
        return n[0];
    }

    /** Waits until a form arrived, then lets the coin counter finish; returns the forms joined. */
    String posted() throws InterruptedException {
        // This waits up to 50 rounds of 100 ms, about 5 s, for the first form. An extra 1.5 s
        // follows so the coin counter reaches its final value. If nothing arrived, the result is
        // an empty string.
        for (int i = 0; i < 50 && posts.isEmpty(); i++) {
            waitReal(100);
        }
        waitReal(1500);
        return String.join("\n", posts);
    }

    @Test
    public void paidPurchaseInEditor2IsCountedUpThere() throws Exception {
        MengActivity2 editor = open(MengActivity2.class);
        // The next purchase completes as paid, so the shop tap that follows results in a paid
        // purchase.
        Iap.payNextPurchase();
        buyCoins20(editor, R.id.btnShop);
        String form = posted();
        assertTrue(form, form.contains("PUR_ID=coins20") && form.contains("PUR_ACT=meng2"));
        assertEquals(120, PrefsStore.getInt(ctx, "coin", 0));
        // Zero owned purchases means the purchase was consumed after the coins were added.
        assertEquals(0, owned());
    }

    @Test
    public void editor1RestoresAnUndeliveredPurchaseOnOpen() throws Exception {
        // A purchase paid whose result never reached the app (the test's own call on the stand-in).
        Iap.payNextPurchase();
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId("coins50");
        req.setPriceType(0);
        // This creates a purchase intent directly on the client, which leaves one owned purchase
        // and no coins until editor 1 opens and delivers it.
        Iap.getIapClient(null).createPurchaseIntent(req);
        assertEquals(1, owned());
        open(MengActivity1.class);
        String form = posted();
        assertTrue(form, form.contains("PUR_ID=coins50") && form.contains("PUR_ACT=meng1"));
        assertEquals(150, PrefsStore.getInt(ctx, "coin", 0));
        assertEquals(0, owned());
    }
}
