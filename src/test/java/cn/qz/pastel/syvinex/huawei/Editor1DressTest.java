package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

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
import org.robolectric.shadows.util.DataSource;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import model.LayerInfo;
import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Editor1DressTest {
    static ActivityController<MengActivity1> controller;

    @Before
    public void registerSounds() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, android.net.Uri.parse(
                    "android.resource://" + ctx.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main menu's "new face" (protocol agreed) opens editor 1; waits for its tabs and outfit. */
    static MengActivity1 openFromMenu() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsStore.putInt(ctx, "protocol20210726", 1);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_new_face).performClick();
        return open(shadowOf(menu).getNextStartedActivity());
    }

    static MengActivity1 open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(MengActivity1.class, intent).setup();
        MengActivity1 a = controller.get();
        for (int i = 0; i < 100 && (a.pageAdapter == null || MengActivity1.layers.isEmpty()); i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(1000);
        controller.windowFocusChanged(true);
        return a;
    }

    static String dump() {
        StringBuilder sb = new StringBuilder();
        for (LayerInfo l : MengActivity1.layers) sb.append(" ").append(l.sencePos).append("=").append(l.Filename).append("@").append(l.time).append(l.colorTo == null ? "" : "/" + l.colorTo);
        return sb.toString();
    }

    static RecyclerView grid(MengActivity1 a, int tab) {
        ImageViewFragment f = (ImageViewFragment) a.pageAdapter.getItem(tab);
        return (RecyclerView) f.getView();
    }

    @Test
    public void explore() throws Exception {
        MengActivity1 a = openFromMenu();
        System.out.println("X intent key=" + a.getIntent().getStringExtra("key") + " tabs=" + a.tabList.size() + " icons=" + a.tabIcons.length + " layers:" + dump());
        System.out.println("X dialog=" + ShadowDialog.getLatestDialog());
        AppLaunchTest.shot(a, "e6-open");
        a.tabIcons[2].performClick(); idle(600);
        System.out.println("X page=" + a.viewPager.getCurrentItem() + " pageIndex=" + a.pageIndex);
        RecyclerView rv = grid(a, 2);
        System.out.println("X grid=" + rv + " children=" + (rv == null ? -1 : rv.getChildCount()));
        AppLaunchTest.shot(a, "e6-hair");
        if (rv != null && rv.getChildCount() > 1) {
            rv.getChildAt(1).performClick(); idle(100);
            System.out.println("X after hair1:" + dump());
            rv.getChildAt(1).performClick(); idle(100);
            System.out.println("X after hair1 again:" + dump());
        }
        System.out.println("X bounds=" + a.dragBounds + " overlay=" + a.dragOverlay.getMeasuredWidth());
        int[] loc = new int[2]; a.canvasView.getLocationInWindow(loc);
        System.out.println("X canvas at " + loc[0] + "," + loc[1] + " size " + a.canvasView.getWidth() + "x" + a.canvasView.getHeight());
        AppLaunchTest.shot(a, "e6-end");
    }
}
