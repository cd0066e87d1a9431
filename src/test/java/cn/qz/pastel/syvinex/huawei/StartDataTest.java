/*
 * Tests what BaseApplication.onCreate does at start: it stores config1.txt, parses the tabs of
 * xml/config1.json, and preloads each tab's node list into urlNodeCache and the ObjectCache files.
 * The tests also cover adapting the display density to a 360 dp width, replacing the config with
 * one fetched over HTTP, and setting up ads once the protocol is agreed. A Python HTTP server runs
 * once for the whole class, and its address reaches the HTTP client through the okhttputils.host
 * system property. NextStart lets a test run onCreate again over chosen assets. Preloading
 * finishes on other threads, so the tests poll, using config_color.json in the cache as the sign
 * that preloading is done.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.DisplayMetrics;

import cn.qz.pastel.syvinex.huawei.app.BaseApplication;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huawei.hms.ads.HwAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bean.TabBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AssetLoader;
import util.ObjectCache;

/** Issue 4: what BaseApplication.onCreate does at the start, with the stand-in server for the remote config. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {
    /**
     * The file the server is given to serve. The remote-config test reads it to know what the
     * fetched config must equal.
     */
    private static final File HW_TXT = new File("stubs/server/HW.txt").getAbsoluteFile();
    private static Process server;

    /** Starts the stand-in server on a free port and points the okhttputils stand-in at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        File log = File.createTempFile("stand-in-server", ".log");
        log.deleteOnExit();
        // Port 0 lets the operating system choose a free port. The other arguments are the file to
        // serve and a log path. stderr is merged into stdout so that the first line read is the
        // server's own output.
        server = new ProcessBuilder("python3", new File("stubs/server/stand_in_server.py").getAbsolutePath(), "0",
                HW_TXT.getPath(), log.getPath()).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // The read runs on another thread with a 20 s limit, so a server that never prints fails
        // the class with a TimeoutException instead of hanging it.
        String first = Executors.newSingleThreadExecutor().submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return out.readLine();
            }
        }).get(20, TimeUnit.SECONDS);
        System.setProperty("okhttputils.host", first.substring(first.indexOf("http://")));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The property is cleared before the process is stopped. The test then waits at most 10 s
        // for the process to exit.
        System.clearProperty("okhttputils.host");
        server.destroy();
        server.waitFor(10, TimeUnit.SECONDS);
    }

    /** The Application as a new process start would create it, over the given assets. */
    static class NextStart extends BaseApplication {
        /**
         * This is returned by getAssets, so any asset read through this context sees these assets
         * and not the application's own.
         */
        final AssetManager assets;

        NextStart(Context base, AssetManager assets) {
            // Attaching the running application's base context gives this instance its preferences
            // and files before onCreate is called.
            attachBaseContext(base);
            this.assets = assets;
        }

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 15 s. The final assert fails if the condition is still false
        // at that point.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static TabBean tab(BaseApplication app, String nextUrl) {
        for (TabBean tab : app.tabs) {
            if (tab.getNextUrl().equals(nextUrl)) {
                return tab;
            }
        }
        // No tab with that next url: the AssertionError carries the url that was looked for.
        throw new AssertionError(nextUrl);
    }

    /** Number of entries of the list at items (or items.item) of a shipped json file. */
    private static int entries(Context context, String file) throws Exception {
        Object items = new JSONObject(AssetLoader.readText(context, file)).get("items");
        // Both shapes are accepted: {"items":[...]} and {"items":{"item":[...]}}.
        return items instanceof JSONArray ? ((JSONArray) items).length() : ((JSONObject) items).getJSONArray("item").length();
    }

    /** config1.txt is stored; every tab of xml/config1.json is parsed and preloaded into the caches. */
    @Test
    public void startParsesTheTabsAndPreloadsThem() throws Exception {
        final BaseApplication app = BaseApplication.instance;
        waitFor(() -> app.urlNodeCache.containsKey("config_color.json"));
        assertEquals(AssetLoader.readText(app, "config1.txt"), AssetLoader.config);
        assertEquals(entries(app, "xml/config1.json"), app.tabs.size());
        // Node lists of data files are cached under their url plus the version name, while
        // config_color.json is cached under its bare name.
        String version = BaseApplication.getVersionName(app);
        ArrayList<DataNode> colors = app.urlNodeCache.get("config_color.json");
        assertEquals(entries(app, "config_color.json"), colors.size());
        assertEquals(-1, colors.get(0).getTips());
        ArrayList<DataNode> hair = app.urlNodeCache.get("data/hair.json" + version);
        assertEquals(entries(app, "data/hair.json"), hair.size());

        // With toggle_style on, an image tab reads its B url.
        app.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).edit().putBoolean("toggle_style", true).commit();
        assertEquals(entries(app, "data/hair_b.json"), app.loadImageNodes(tab(app, "data/hair.json")).size());
        assertTrue(app.urlNodeCache.containsKey("data/hair_b.json" + version));

        // A list in the persistent cache (and not in memory) is what the image tab then gets.
        ArrayList<DataNode> stored = new ArrayList<>();
        stored.add(new DataNode());
        stored.get(0).setIcon("stored.png");
        // The private dir field of the ObjectCache singleton is read by reflection. The file name
        // is the URL-encoded key, so the slash in "data/face.json" becomes %2F.
        Field dir = ObjectCache.class.getDeclaredField("dir");
        dir.setAccessible(true);
        File file = new File((File) dir.get(ObjectCache.getInstance()), URLEncoder.encode("data/face.json" + version, "UTF-8"));
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(stored);
        }
        TabBean face = tab(app, "data/face.json");
        // Removing the in-memory list forces loadImageNodes to read the file written just above.
        app.urlNodeCache.remove("data/face.json" + version);
        assertTrue(app.isCached(face));
        assertEquals("stored.png", app.loadImageNodes(face).get(0).getIcon());
        // The file is deleted so that later tests do not read the stored list.
        file.delete();
    }

    /** A tips value that is no number ends the tab loop: the tabs before it are kept and preloaded. */
    @Test
    public void nonNumericTipsKeepsTheTabsBeforeIt() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Four tabs, of which the third has the tips value "one". Parsing stops there, so only the
        // first two are expected.
        String tabs = "{\"items\":{\"item\":["
                + "{\"icon\":\"tab/tab_bg.png\",\"nexturl\":\"data/bg.json\",\"edit\":\"false\",\"delete\":\"false\",\"tips\":\"0\"},"
                + "{\"icon\":\"color/picker.png\",\"nexturl\":\"config_color.json\",\"edit\":\"true\",\"delete\":\"false\",\"tips\":\"-1\"},"
                + "{\"icon\":\"tab/tab_face.png\",\"nexturl\":\"data/face.json\",\"edit\":\"false\",\"delete\":\"false\",\"tips\":\"one\"},"
                + "{\"icon\":\"tab/tab_eyes.png\",\"nexturl\":\"data/eyes.json\",\"edit\":\"false\",\"delete\":\"false\",\"tips\":\"5\"}]}}";
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/xml/config1.json"));
            out.write(tabs.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // A fresh AssetManager holds the app's package assets plus the zip. The asserts below show
        // that the zip's xml/config1.json is the one read.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, base.getPackageResourcePath());
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());

        final NextStart app = new NextStart(base, assets);
        app.onCreate();
        waitFor(() -> app.urlNodeCache.containsKey("config_color.json"));
        assertEquals(2, app.tabs.size());
        assertEquals("data/bg.json", app.tabs.get(0).getNextUrl());
        // The tips value "-1" is parsed to the number -1.
        assertEquals(-1, app.tabs.get(1).getTips());
        assertEquals(entries(app, "config_color.json"), app.urlNodeCache.get("config_color.json").size());
        assertEquals(entries(app, "data/bg.json"), app.urlNodeCache.get("data/bg.json" + BaseApplication.getVersionName(app)).size());
    }

    /** The app adapts its density to a 1080 px (360 dp) design width, and again on a configuration change. */
    @Test
    public void screenIsAdaptedToTheDesignWidth() {
        BaseApplication app = BaseApplication.instance;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Density is the shorter side in pixels divided by 360. For example, 1080 px gives 3.0.
        assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels) / 360F, metrics.density, 0.001F);
        // The new qualifiers change the metrics, and onConfigurationChanged must apply the
        // adaptation again: 400 dp gives 400/360, about 1.111.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        metrics = app.getResources().getDisplayMetrics();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(400 / 360F, metrics.density, 0.001F);
        // scaledDensity follows the adapted density multiplied by the configuration's fontScale.
        assertEquals(metrics.density * app.getResources().getConfiguration().fontScale, metrics.scaledDensity, 0.001F);
    }

    /** The remote config GET (to the stand-in server) reaches ConfigCallback and replaces the shipped config. */
    @Test
    public void remoteConfigReplacesTheShippedOne() throws Exception {
        final BaseApplication app = BaseApplication.instance;
        waitFor(() -> app.urlNodeCache.containsKey("config_color.json"));
        assertEquals(AssetLoader.readText(app, "config1.txt"), AssetLoader.config);
        String remote = new String(Files.readAllBytes(HW_TXT.toPath()), StandardCharsets.UTF_8);
        long end = System.currentTimeMillis() + 15000;
        // The HTTP callback is delivered through the main looper, so each round idles it for 50 ms
        // and sleeps 20 ms. This continues for up to 15 s.
        while (!remote.equals(AssetLoader.config) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(remote, AssetLoader.config);
    }

    /** Once agreed, the next start runs the ad setup and the startup helper. */
    @Test
    public void agreementStartsAdsOnTheNextStart() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        SharedPreferences prefs = base.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE);
        // The class's own application started without the agreement, so this preference is still
        // absent at this point.
        assertFalse(prefs.contains("huaweiHMSAvilibleHMS"));
        prefs.edit().putInt("protocol20210726", 1).commit();
        // Clearing both flags first shows that the onCreate below is what sets them.
        HwAds.initialized = false;
        TTAdSdk.config = null;
        new NextStart(base, base.getAssets()).onCreate();
        assertTrue(prefs.getBoolean("huaweiHMSAvilibleHMS", false));
        // The stored country flag is false under the default test environment.
        assertFalse(prefs.getBoolean("deviceCountryInCn", true));
        assertNotNull(TTAdSdk.config);
        assertTrue(HwAds.initialized);
    }
}
