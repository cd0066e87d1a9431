/*
 * Drives the app in Robolectric the way a device launch would, and provides helpers that the
 * editor tests share. launch resolves the launcher activity, builds each screen that gets started
 * and idles its main looper. It can draw each screen with shot, and it follows
 * getNextStartedActivity until nothing more is started or five screens are reached. clickCell lays
 * a RecyclerView out at a fixed size so its view holders exist before the tap. recordPosts and
 * stopRecording must be called as a pair: the first points the okhttputils.host system property at
 * a local recording server, and the second puts back the value read when the class loaded.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher as Android would: the launcher intent resolves the start screen,
 * the Application is created, and every screen the app opens by itself is started in turn. A PNG of
 * each screen reached is written under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLaunchTest {

    /** Starts the launcher activity and follows the screens it opens; returns them in order. */
    public static List<Activity> launch(String shotPrefix) throws Exception {
        // setPackage limits the query to this app's own launcher activities, so found.get(0) is
        // always one of its screens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity resolves, found.get(0) throws IndexOutOfBoundsException and the launch
        // fails at once.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The launcher intent is reused with its action and category kept, so the first screen
        // receives the same intent a home screen would send.
        Intent next = launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
        List<Activity> screens = new ArrayList<>();
        // The walk ends on a null intent, on an intent without a component (Class.forName needs a
        // class name), or after five screens, so screens that keep starting one another cannot
        // loop forever.
        while (next != null && next.getComponent() != null && screens.size() < 5) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible before
            // anything is idled or drawn.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            // 1.5 s of fake looper time lets messages that were posted or delayed during start-up
            // run before the screen is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            screens.add(activity);
            if (shotPrefix != null) {
                // Shots are numbered from 1 in the order reached. For example, prefix "" and a
                // second screen of class X gives target/screens/2-X.png.
                shot(activity, shotPrefix + screens.size() + "-" + type.getSimpleName());
            }
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // A screen that starts nothing within 1.5 s gets six more seconds of looper time
                // before the walk gives up, which covers starts delayed longer than that.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        return screens;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 measure specs lay the window out at the bitmap's size, whatever the
        // configured qualifiers, so every PNG has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use. Its false result for an existing directory
        // is harmless and is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lays the grid out on 1080x1200 pixels and taps its cell at pos. */
    static void clickCell(RecyclerView grid, int pos) {
        // Without this measure and layout pass the grid has no children, and
        // findViewHolderForAdapterPosition returns null. The 1200-pixel height limits which
        // positions get bound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // 100 ms of looper time lets work posted by the click run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The run's okhttputils.host (the pom's default: this machine), which recordPosts replaces. */
    private static final String RUN_HOST = System.getProperty("okhttputils.host");

    /** Starts a server that records the forms the app POSTs into posts, and points the app at it. */
    static HttpServer recordPosts(List<String> posts) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress after
        // start. Backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request is stored as path?body. For example, a form body PUR_ID=coins50
                // posted to /x is stored as "/x?PUR_ID=coins50". The server thread adds to posts,
                // so callers pass a list that tolerates concurrent adds.
                posts.add(exchange.getRequestURI().getPath() + "?" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The declared length 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // The property is changed only after start, so the app never sees a URL whose server is
        // not listening yet.
        System.setProperty("okhttputils.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Stops a recordPosts server and points the app back at the run's setting. */
    static void stopRecording(HttpServer server) {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        // Restores RUN_HOST, which was read once at class load, before any swap.
        // System.setProperty rejects null, so the run must define okhttputils.host.
        System.setProperty("okhttputils.host", RUN_HOST);
    }

    @Test
    public void startsFromLauncher() throws Exception {
        // An empty prefix still writes shots, named like 1-Name.png; passing null would skip them.
        List<Activity> screens = launch("");
        for (Activity screen : screens) {
            System.out.println("screen reached: " + screen.getClass().getSimpleName());
        }
        // Two or more screens shows that the launcher screen went on to start another one by
        // itself.
        assertTrue(screens.size() >= 2);
    }
}
