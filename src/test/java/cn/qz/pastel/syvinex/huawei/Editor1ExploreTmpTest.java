package cn.qz.pastel.syvinex.huawei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import model.LayerInfo;

@RunWith(RobolectricTestRunner.class)
public class Editor1ExploreTmpTest {
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static MengActivity1 open() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        ctx.getSharedPreferences("ANDROID_UTIL_CODE", 0).edit().putInt("protocol20210726", 1).commit();
        List<Activity> screens = AppLaunchTest.launch(null);
        Activity main = screens.get(screens.size() - 1);
        System.out.println("main=" + main);
        main.findViewById(R.id.btn_new_face).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("intent=" + intent + " extras=" + intent.getExtras());
        MengActivity1 a = Robolectric.buildActivity(MengActivity1.class, intent).setup().get();
        for (int i = 0; i < 100 && a.pageAdapter == null; i++) { Thread.sleep(50); idle(10); }
        idle(2000);
        return a;
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        MengActivity1 a = open();
        System.out.println("time: " + t0 + " -> " + System.currentTimeMillis() + " real " + java.time.Instant.now().toEpochMilli());
        System.out.println("dialog=" + ShadowDialog.getLatestDialog() + " showing=" + (ShadowDialog.getLatestDialog()!=null && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("layers=" + MengActivity1.layers.size() + " rewardAd=" + a.rewardAd + " canShow=" + app.ads.AdController.canShowReward(a, a.rewardAd));
        for (LayerInfo l : MengActivity1.layers) System.out.println(" L " + l.sencePos + " " + l.Filename + " t" + l.tabPos);
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(2131296684).performClick(); idle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("after save: " + d + " showing=" + d.isShowing());
        System.out.println("next started: " + shadowOf(a).peekNextStartedActivity());
        System.out.println("perm req: " + shadowOf(a).getLastRequestedPermission());
    }
}
