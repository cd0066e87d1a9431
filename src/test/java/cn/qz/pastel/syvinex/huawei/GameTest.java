/*
 * Checks the game screen, a WebView activity that is started directly by class name. start()
 * builds and resumes it, then idles the looper half a second so the first load is issued. The
 * tests read the WebView state that Robolectric's shadow records, and they open the packaged
 * assets to confirm the start page exists and links to the second page.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.qz.pastel.syvinex.huawei.ui.activity.GameActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 12: the game screen, started by its own intent (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * The asset URL the activity must load first; asset() reads the same files from the APK to
     * check the pages are shipped.
     */
    private static final String START = "file:///android_asset/ShengJinMao/index.html";

    private static GameActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), GameActivity.class.getName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return game;
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void back(GameActivity game) {
        // Sends only a key-down; the tests expect that alone to step back in history or finish the
        // activity.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensTheWebViewOnTheShippedStartPageWithJavaScript() throws Exception {
        GameActivity game = start();
        AppLaunchTest.shot(game, "game");
        WebView web = game.findViewById(R.id.webView);
        assertEquals(web, game.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        String index = asset("ShengJinMao/index.html");
        assertTrue(index.contains("<title>") && index.contains("href=\"page2.html\""));
        assertTrue(asset("ShengJinMao/page2.html").contains("<title>"));
    }

    @Test
    public void linksLoadInPlaceAndBackWalksTheHistoryThenCloses() {
        GameActivity game = start();
        WebView web = game.webView;
        String page2 = "file:///android_asset/ShengJinMao/page2.html";
        // A true return means the client handled the link itself by loading it into the same view,
        // which the shadow records as the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page2));
        assertEquals(page2, shadowOf(web).getLastLoadedUrl());
        // The engine records each page it finishes loading in the history.
        shadowOf(web).pushEntryToHistory(START);
        shadowOf(web).pushEntryToHistory(page2);

        // With two history entries the first back returns to the start page and keeps the
        // activity; with only one left, the second back finishes it.
        back(game);
        assertEquals(START, web.getUrl());
        assertFalse(game.isFinishing());
        back(game);
        assertTrue(game.isFinishing());
    }
}
