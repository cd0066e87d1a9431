/*
 * Robolectric tests that drive editor 1 (MengActivity1) after opening it with the "create" key.
 * They cover saving, reloading a saved face through an activity result, the settings dialog's
 * switches, the lottery button and unlocking an item through a reward ad. openEditor builds the
 * activity, polls until the static MengActivity1.layers list is filled, lets delayed UI work run
 * and closes any dialog already showing. Each test then acts through tabs, grid cells and dialog
 * buttons. The layer state is compared as the text that describe builds. MengActivity1.layers is
 * static and the editor changes it in place, so a test takes its text snapshot before the action
 * it checks.
 */
package cn.qz.pastel.syvinex.huawei;

import static cn.qz.pastel.syvinex.huawei.AppLaunchTest.clickCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.qz.pastel.syvinex.huawei.ui.activity.LotteryActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import cn.qz.pastel.syvinex.huawei.ui.view.ZQImageViewRoundOval;
import model.LayerInfo;
import p.RoundImageDialog;
import util.BitmapLoader;
import util.ObjectStore;
import util.PrefsStore;

/** Issue 8: editor 1's save, load, settings, lottery entry and unlock preview, from an opened editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Editor1SaveTest {
    /**
     * A fresh application comes from Robolectric for each test, so files and preferences written
     * by one test are not expected to carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so the unlock test can pause and resume the same activity that openEditor
     * started.
     */
    private ActivityController<MengActivity1> controller;

    @Before
    public void registerSounds() {
        // Registers media info for the ten ids in this range, using the android.resource URI form
        // built from the package name. ShadowMediaPlayer can only prepare data sources it knows.
        // The one-hour duration keeps a playing player from completing during a test.
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that time. It
        // does not wait for other threads, which is why callers also use Thread.sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens editor 1 as MainActivity's "new face" does and waits for its tabs and default outfit. */
    private MengActivity1 openEditor() throws Exception {
        controller = Robolectric.buildActivity(MengActivity1.class,
                new Intent(app, MengActivity1.class).putExtra("key", "create")).setup();
        MengActivity1 a = controller.get();
        // Polls at most 200 times, each with 50 ms of real sleep and 50 ms of looper time, so the
        // wait is about 10 s at most. It stops as soon as layers has an entry. If the list never
        // fills, the test carries on and fails at a later assertion.
        for (int i = 0; i < 200 && MengActivity1.layers.isEmpty(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // An extra 1.5 s of looper time lets posted and delayed UI work finish after the layers
        // appear.
        idle(1500);
        // Closing whatever dialog opened on start makes later getLatestDialog calls return the
        // dialogs the test itself opens. When no dialog has been shown, this returns null and
        // nothing is closed.
        Dialog sign = ShadowDialog.getLatestDialog();
        if (sign != null) {
            sign.dismiss();
        }
        return a;
    }

    /** Taps a tab, then the grid cell at pos of that tab's page. */
    static void tapItem(MengActivity1 a, int tab, int pos) {
        a.tabIcons[tab].performClick();
        idle(600);
        // The page's fragment view is cast straight to RecyclerView, so the grid must be that
        // fragment's root view. The 600 ms idle before it gives the page switch time to finish.
        clickCell((RecyclerView) ((ImageViewFragment) a.pageAdapter.getItem(tab)).getView(), pos);
    }

    static String describe(List<LayerInfo> layers) {
        // Builds one line per layer from the fields the tests compare, in list order. Two equal
        // strings mean the same layers in the same order with the same values for those fields.
        StringBuilder sb = new StringBuilder();
        for (LayerInfo l : layers) {
            sb.append(l.sencePos).append(' ').append(l.Filename).append(" tab").append(l.tabPos).append(" t").append(l.time)
                    .append(" from").append(l.colorFrom).append(" to").append(l.colorTo).append(" on").append(l.sences)
                    .append(' ').append(l.colorFile).append(" move").append(l.moveX).append(',').append(l.moveY).append('\n');
        }
        return sb.toString();
    }

    /** Save: permission, step dialog, prompt, interstitial, then the file, its layers, the gallery and editor 2. */
    private String save(MengActivity1 a) throws Exception {
        // The save only goes ahead after permission. The test grants it on the shadow application,
        // then calls onRequestPermissionsResult itself with request code 1 and GRANTED, because
        // Robolectric does not answer a permission request on its own.
        a.findViewById(2131296684).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        // The step dialog's right button has to be pressed before the prompt appears, so the two
        // dialog clicks must stay in this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
        // 500 ms of looper time covers the interstitial that runs before editor 2 is started.
        idle(500);
        // getNextStartedActivityForResult returns null when nothing was started, and this line
        // then throws.
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MengActivity2.class.getName(), next.getComponent().getClassName());
        // Exactly one file must be in faceDirectory, so this save has to be the only one in the
        // test's fresh file system. listFiles gives null if the folder was never created, and the
        // length check then throws.
        File[] saved = new File(a.faceDirectory).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("photo") && saved[0].length() > 0);
        return saved[0].getPath();
    }

    @Test
    public void saveWritesLayersImageAndGalleryThenOpensEditor2() throws Exception {
        MengActivity1 a = openEditor();
        String before = describe(MengActivity1.layers);
        String path = save(a);
        // Reads the saved file back through ObjectStore as a list. Its text has to equal the
        // snapshot taken before the save, so the file holds the layers as they were when save was
        // tapped.
        assertEquals(before, describe((ArrayList<LayerInfo>) ObjectStore.getInstance(app).read(path)));
        Intent scan = null;
        // Polls up to 40 times at 50 ms, about 2 s, with no looper idling, so the scan broadcast
        // has to be sent without help from the main looper. The inner loop keeps the last matching
        // broadcast it finds.
        for (int i = 0; i < 40 && scan == null; i++) {
            Thread.sleep(50);
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())) {
                    scan = b;
                }
            }
        }
        assertNotNull("gallery scan broadcast", scan);
        // The scan has to name the saved file itself, as a file URI of the path that save
        // returned.
        assertEquals("file://" + path, scan.getDataString());
    }

    @Test
    public void saveThenLoadGivesBackTheSameLayers() throws Exception {
        MengActivity1 a = openEditor();
        tapItem(a, 2, 1);                                   // hair 1
        a.findViewById(2131296682).performClick();          // colour panel of the hair tab
        idle(100);
        clickCell(a.colorRecycler, 3);                      // a swatch
        // The snapshot has to hold hair 1 and a colour list printed as " to[...]". This shows the
        // swatch tap reached the layer before saving.
        String saved = describe(MengActivity1.layers);
        assertTrue(saved, saved.contains("hair/hair1.png") && saved.contains(" to["));
        String path = save(a);

        // Going back and picking hair 0 changes the face. If the result below restores the
        // snapshot, it must have come from the file and not from state left over.
        a.onBackPressed();
        tapItem(a, 2, 0);                                   // the face changes after the save
        assertNotEquals(saved, describe(MengActivity1.layers));
        Intent toEditor2 = new Intent(a, MengActivity2.class);
        // receiveResult matches this intent to the request that save started for result, which was
        // to MengActivity2. It delivers RESULT_OK with the saved path under "Key", as editor 2
        // would.
        shadowOf(a).receiveResult(toEditor2, Activity.RESULT_OK, new Intent().putExtra("Key", path));
        idle(100);
        assertEquals(saved, describe(MengActivity1.layers));

        // An unreadable name falls back to the default outfit.
        shadowOf(a).receiveResult(toEditor2, Activity.RESULT_OK, new Intent().putExtra("Key", path + ".missing"));
        idle(100);
        // A missing file has to give face 0 and hair 0, and no trace of hair 1 from the saved
        // file.
        String outfit = describe(MengActivity1.layers);
        assertTrue(outfit, outfit.contains("face/face0.png") && outfit.contains("hair/hair0.png") && !outfit.contains("hair1"));
    }

    @Test
    public void settingsSwitchMusicSoundAndMoveAndShowTheirState() throws Exception {
        MengActivity1 a = openEditor();
        // Music plays straight after opening only because the music switch starts on and @Before
        // registered the media.
        assertTrue(a.bgMusic.isPlaying());
        a.findViewById(2131296687).performClick();
        idle(100);
        Dialog settings = ShadowDialog.getLatestDialog();
        ImageView music = settings.findViewById(R.id.btnMusic);
        // getCreatedFromResId shows which drawable resource the button was given, so the icon can
        // be checked without comparing pixels.
        assertEquals(R.drawable.button_music_on, shadowOf(music.getDrawable()).getCreatedFromResId());
        music.performClick();
        settings.findViewById(R.id.btnSound).performClick();
        settings.findViewById(R.id.btnMovePart).performClick();
        idle(100);
        assertFalse(a.bgMusic.isPlaying());
        // One click on each of the three buttons turns all three switches off, both in the
        // activity fields and in the stored preferences. getBoolean is given true as its default,
        // so a key that was never written would also fail this check.
        assertFalse(a.bgMusicOn || a.clickSoundOn || a.movePartOn);
        assertFalse(PrefsStore.getBoolean(app, "bgIsSong", true) || PrefsStore.getBoolean(app, "clickIsSong", true)
                || PrefsStore.getBoolean(app, "movePart", true));
        assertEquals(R.drawable.button_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());

        // Closing and reopening the dialog checks that a new dialog takes its icons from the
        // stored switch state.
        settings.findViewById(R.id.btn_left).performClick();
        a.findViewById(2131296687).performClick();
        idle(100);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.button_sound_off,
                shadowOf(((ImageView) again.findViewById(R.id.btnSound)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button_move_off,
                shadowOf(((ImageView) again.findViewById(R.id.btnMovePart)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.btnMusic).performClick();
        idle(100);
        // Switching music on again in the new dialog restarts playback straight away.
        assertTrue(a.bgMusic.isPlaying());
        again.findViewById(R.id.btnExit).performClick();
        idle(100);
        // The exit button finishes the editor itself, not only the dialog.
        assertTrue(a.isFinishing());
    }

    /** The editor's click sound switch reaches the menu and the gallery open behind it. */
    @Test
    public void clickSoundSwitchReachesTheMenuAndTheGallery() throws Exception {
        // The value is written with commit, so it is stored before MainActivity is set up on the
        // next line. The menu's setup in this test depends on it being there.
        app.getSharedPreferences("ANDROID_UTIL_CODE", Application.MODE_PRIVATE).edit().putInt("protocol20210726", 1).commit();
        // The menu and the gallery are built and kept alive before the editor opens. The
        // assertions then show that the switch updates these existing instances' fields, not only
        // a preference read later.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        MengActivity1 a = openEditor();
        a.findViewById(2131296687).performClick();
        idle(100);
        ImageView sound = ShadowDialog.getLatestDialog().findViewById(R.id.btnSound);
        sound.performClick();
        assertFalse(menu.clickSoundOn || gallery.clickSoundOn);
        sound.performClick();
        // Two clicks return the switch to on, and both other activities follow each change
        // straight away, with no idling.
        assertTrue(menu.clickSoundOn && gallery.clickSoundOn);
        menu.findViewById(R.id.btn_select_face).performClick();
        // With the sound on again, a click in the menu has to play the click sound through its
        // SoundPool.
        assertTrue(shadowOf(menu.soundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void lotteryButtonOpensLotteryAfterTheInterstitial() throws Exception {
        MengActivity1 a = openEditor();
        a.findViewById(2131296462).performClick();
        // The interstitial runs first, and LotteryActivity is started with a plain startActivity,
        // not for a result.
        idle(500);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unlockThroughTheRewardAdPreviewsTheItemImage() throws Exception {
        MengActivity1 a = openEditor();
        tapItem(a, 2, 2);                                   // locked hair 2, no coins, ad ready
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_getbyad).performClick();
        idle(500);
        // The preview dialog only shows once the activity is resumed again after the ad.
        controller.pause().resume();                        // back from the ad's screen
        idle(500);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof RoundImageDialog && preview.isShowing());
        ZQImageViewRoundOval image = preview.findViewById(2131296780);
        // The preview's drawable has to be a BitmapDrawable, or this cast throws.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        Bitmap item = BitmapLoader.loadAsset(a, "hair/hair2.png");
        assertEquals(item.getWidth(), shown.getWidth());
        // Equal widths and equal centre pixels show the preview holds the item's own image at the
        // same size, without comparing every pixel.
        assertEquals(item.getPixel(item.getWidth() / 2, item.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The unlock also puts the item on the face, not only in the preview.
        assertTrue(describe(MengActivity1.layers).contains("hair/hair2.png"));
    }
}
