package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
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

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import util.PrefsStore;

/** Issue 13: ads through the SDK stand-ins, in CN (TT path) and outside CN (HMS path). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(
                    "android.resource://" + ctx.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Records the forms the app POSTs (a stand-in for the statistics server).
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(exchange.getRequestURI().getPath() + "?" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        System.setProperty("okhttputils.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("okhttputils.host");
        server.stop(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user has agreed; the app starts in the given region and runs its ad init (BaseApplication). */
    static void startIn(boolean cn) {
        Context app = RuntimeEnvironment.getApplication();
        AdController.deviceInCn = false;
        AdController.adsEnabled = true;
        AdController.useHuaweiAds = false;
        AdManager.currentActivity = null;
        AdManager.rewardVideoAd = null;
        AdManager.interstitialExpressAd = null;
        InterstitialLoader.interstitialAd = null;
        HwAds.initialized = false;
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
        for (int i = 0; i < 100 && editor.pageAdapter == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(1000);
        return editor;
    }

    @Test
    public void explore() throws Exception {
        for (boolean cn : new boolean[]{false, true}) {
            startIn(cn);
            System.out.println("X cn=" + cn + " inCn=" + AdController.deviceInCn + " ads=" + AdController.adsEnabled
                    + " hw=" + AdController.useHuaweiAds + " hwinit=" + HwAds.initialized + " now=" + System.currentTimeMillis());
            MengActivity1 editor = openEditor1();
            ViewGroup container = editor.findViewById(R.id.ad_container);
            System.out.println("X container children=" + container.getChildCount() + " " + (container.getChildCount() > 0 ? container.getChildAt(0) : null));
            editor.findViewById(R.id.btnFree).performClick();
            idle(1000);
            Intent next = shadowOf(editor).getNextStartedActivity();
            System.out.println("X next=" + next);
            LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, next).setup().get();
            idle(1000);
            int before = PrefsStore.getInt(lottery, "process", 0);
            lottery.findViewById(R.id.btn_free_gold).performClick();
            idle(1000);
            System.out.println("X process " + before + " -> " + PrefsStore.getInt(lottery, "process", 0) + " busy=" + lottery.busy + " toast=" + ShadowToast.getTextOfLatestToast());
            idle(5000);
            Thread.sleep(1000);
            idle(100);
            System.out.println("X rows=" + LitePal.where("mAdCloseTime > ?", "0").count(AdsDataSupport.class) + " posts=" + posts);
            posts.clear();
        }
    }
}
