/*
 * Robolectric tests of editor 2 (MengActivity2), opened with no extras, with the "random" key, or
 * from the gallery with a saved file's path under "Key". A fixed screen qualifier keeps the canvas
 * size, touch mapping and pixel checks the same on every run. A shadow keeps the bitmap handed to
 * WallpaperManager so it can be checked. open builds the activity, polls until its page adapter
 * and ViewPager adapter exist, and records every controller so tearDown can destroy them. Tests
 * tap page thumbnails and grid cells and send touches given in 480x640 face coordinates, then
 * check the static MengActivity2.placedItems list through names and describe. Static values such
 * as placedItems, AdManager.rewardVideoAd and ChoiceDialog.lastShowTime outlive a single activity,
 * so tests set the ones they depend on.
 */
package cn.qz.pastel.syvinex.huawei;

import static cn.qz.pastel.syvinex.huawei.AppLaunchTest.clickCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.ads.AdManager;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import dialog.PromptDialog;
import dialog.ResetDialog;
import dialog.SettingsDialog;
import model.LayerInfo;
import p.ChoiceDialog;
import p.CounterDialog;
import p.LayoutChoiceDialog;
import p.RoundImageDialog;
import org.litepal.LitePal;
import cn.qz.pastel.syvinex.huawei.bean.UnLock2DataSupport;
import util.ObjectStore;
import util.PrefsStore;

/** Issue 10: editor 2 (MengActivity2), opened the ways the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = Editor2Test.WallpaperShadow.class)
public class Editor2Test {

    /** WallpaperManager does not load under Robolectric's SDK 35; this keeps the bitmap it is given. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so a test can read what the activity passed in. setUp clears it before each test
         * so an earlier test's bitmap cannot satisfy assertSame.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Keeps the exact object it is given and does nothing else, so the wallpaper test can
            // check identity with assertSame.
            wallpaper = bitmap;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open builds is added here, as is any added by hand, so tearDown can
     * take it through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers media info for the sixteen ids in this range, so ShadowMediaPlayer can prepare
        // them. The very long duration keeps playback from completing during a test.
        for (int id = 0x7f100000; id <= 0x7f10000f; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(100000000, 0));
        }
        WallpaperShadow.wallpaper = null;
        // Granting the permission up front lets editor 2's save, wallpaper and share paths run
        // without a permission round trip.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts editor 2 with the intent and waits for its tabs (read on a worker thread) and its face. */
    private MengActivity2 open(Intent intent) throws Exception {
        ActivityController<MengActivity2> c = Robolectric.buildActivity(MengActivity2.class, intent.setClass(app, MengActivity2.class)).setup();
        opened.add(c);
        MengActivity2 a = c.get();
        // Polls at most 200 times, each with 50 ms of real sleep and 50 ms of looper time. This
        // lets the worker thread finish and its posted result set both adapters. The loop ends
        // once both are set.
        for (int i = 0; i < 200 && (a.pageAdapter == null || a.viewPager.getAdapter() == null); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // An extra 1.5 s of looper time lets the face be drawn before a test reads pixels or
        // touches the canvas.
        idle(1500);
        return a;
    }

    /** Taps a page thumbnail, then the cell at pos of that page's grid. */
    static void tapItem(MengActivity2 a, int page, int pos) {
        a.pageThumbs[page].performClick();
        idle(600);
        // As in editor 1, the page fragment's root view has to be the RecyclerView itself, or the
        // cast throws.
        clickCell((RecyclerView) ((ImageViewFragment) a.pageAdapter.getItem(page)).getView(), pos);
    }

    /** A finger event on the canvas at a point of the 480x640 face. */
    static void touch(MengActivity2 a, int action, float x, float y) {
        View canvas = a.canvasView;
        // Scales face coordinates to view pixels on each axis. For example, if the canvas were
        // 960x1280 px, sx and sy would both be 2 and the point (240, 270) would land at (480,
        // 540). The event goes straight to onTouch, so view dispatch and the delete area bounds
        // are not involved unless the activity sets them up itself.
        float sx = canvas.getWidth() / 480f;
        float sy = canvas.getHeight() / 640f;
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x * sx, y * sy, 0);
        a.onTouch(canvas, e);
    }

    static String describe(List<LayerInfo> layers) {
        // Builds one line per placed item, like editor 1's helper, but without colorFrom and
        // colorFile. Equal strings mean the same items, times, colours, scenes and moves, in the
        // same order.
        StringBuilder sb = new StringBuilder();
        for (LayerInfo l : layers) {
            sb.append(l.sencePos).append(' ').append(l.Filename).append(" tab").append(l.tabPos).append(" t").append(l.time)
                    .append(" to").append(l.colorTo).append(" on").append(l.sences).append(" move").append(l.moveX)
                    .append(',').append(l.moveY).append('\n');
        }
        return sb.toString();
    }

    static String names(MengActivity2 a) {
        // Reads the static placedItems list and lists each item as "file@sencePos", for example
        // "hair/hair1.png@3".
        StringBuilder sb = new StringBuilder();
        for (LayerInfo l : MengActivity2.placedItems) {
            sb.append(l.Filename).append('@').append(l.sencePos).append(' ');
        }
        return sb.toString();
    }

    /** Taps save and OK; returns the files in editor 2's folder afterwards. */
    static String[] save(MengActivity2 a) throws Exception {
        a.findViewById(R.id.btnSave).performClick();
        idle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Only a PromptDialog that is actually showing counts as the save question.
        assertTrue(ask instanceof PromptDialog && ask.isShowing());
        assertEquals(View.GONE, ask.findViewById(R.id.prompt_text).getVisibility());   // the question only, no about-text
        ask.findViewById(R.id.prompt_ok).performClick();
        Thread.sleep(300);                                  // the gallery copy is written on a thread
        idle(100);
        // Editor 2 saves into faceDirectory with "2" appended. list returns null while that folder
        // does not exist, so a save that wrote nothing gives an empty array here.
        String[] files = new File(a.faceDirectory + "2").list();
        return files == null ? new String[0] : files;
    }

    private int shown(Class<?> type) {
        // Counts every dialog of the type shown so far in the test. A count of one shows the
        // dialog did not open twice.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void opensFromEditor1WithTabsPagesAndTheDefaultFace() throws Exception {
        MengActivity2 a = open(new Intent());               // editor 1's save starts it with no extras
        // Five tabs in the main panel and five pages in the pager are expected.
        assertEquals(5, a.mainPanel.getChildCount());
        assertEquals(5, a.viewPager.getAdapter().getCount());
        String outfit = names(a);
        assertTrue(outfit, outfit.contains("face/face0.png") && outfit.contains("hair/hair0.png")
                && outfit.contains("hair/hair0_back.png") && outfit.contains("eyes/eyes0.png"));
        Bitmap face = a.faceView.getBitmap();
        assertEquals(0xFFFFE0BD, face.getPixel(240, 200));  // the face, in front of the hair's back
        assertEquals(0xFF64320E, face.getPixel(100, 320));  // the hair's back, beside the face
        float[] corner = {480, 640};                        // the face covers the canvas, where touches are mapped
        // Maps the face's bottom-right corner through the canvas image matrix. Landing within 1 px
        // of the view's own size shows the face fills the canvas, which is what touch's scaling
        // assumes.
        a.canvasView.getImageMatrix().mapPoints(corner);
        assertEquals(a.canvasView.getWidth(), corner[0], 1);
        assertEquals(a.canvasView.getHeight(), corner[1], 1);
        // Saves a screenshot named "editor2" with AppLaunchTest's helper.
        AppLaunchTest.shot(a, "editor2");
    }

    @Test
    public void randomKeyGivesOneItemPerPoolAndAnUnreadableKeyTheDefaultFace() throws Exception {
        MengActivity2 a = open(new Intent().putExtra("key", "random"));
        List<Integer> tabs = new ArrayList<>();
        // Gathers the distinct tabPos values of the placed items. Their count has to equal the
        // number of random pool tabs, so every pool tab gives at least one item and no other tab
        // is used.
        for (LayerInfo l : MengActivity2.placedItems) {
            if (!tabs.contains(l.tabPos)) {
                tabs.add(l.tabPos);
            }
        }
        assertEquals(names(a), a.randomPoolTabs.size(), tabs.size());

        // The "Key" path names a file that does not exist, so reading it fails. The editor then
        // shows face 0 and hair 0 and marks itself as not opened from a save.
        MengActivity2 b = open(new Intent().putExtra("fromPhoto", true).putExtra("Key", a.faceDirectory + "2/none.jpg"));
        assertTrue(names(b), names(b).contains("face/face0.png") && names(b).contains("hair/hair0.png"));
        assertFalse(b.fromSave);
    }

    @Test
    public void itemsAreAddedNotToggledAndClearTakesTheClothesOff() throws Exception {
        MengActivity2 a = open(new Intent());
        tapItem(a, 2, 1);                                   // hair 1 with its back, one placement time
        tapItem(a, 2, 1);                                   // again: stays on
        String outfit = names(a);
        // A single placement gives both the front at sencePos 3 and the back at sencePos 1.
        assertTrue(outfit, outfit.contains("hair/hair1.png@3") && outfit.contains("hair/hair1_back.png@1"));
        tapItem(a, 1, 1);                                   // another face keeps the hair's back
        // After the face swap, the face and hair-back pixels change to new fixed colours. This
        // shows the back layer stayed on under the new face.
        assertEquals(0xFFF1C27D, a.faceView.getBitmap().getPixel(240, 200));
        assertEquals(0xFFC8A028, a.faceView.getBitmap().getPixel(100, 320));

        tapItem(a, 4, 1);                                   // hat
        // The hat is at cell 1 of page 4, and placing it adds it to the list.
        assertTrue(names(a).contains("clothes/hat.png"));
        tapItem(a, 4, 0);                                   // icon/clear.png
        assertFalse(names(a), names(a).contains("clothes/hat.png"));

        opened.get(0).windowFocusChanged(true);             // the delete area's bounds are taken then
        touch(a, MotionEvent.ACTION_DOWN, 240, 270);        // the hair's front, dropped on the delete area
        // The time is wrapped in spaces so it matches only a whole " t<time> " field, for the item
        // just picked up by the touch.
        String dropped = " t" + a.faceView.getClickOnDrawListPosTime() + " ";
        assertTrue(describe(MengActivity2.placedItems).contains("hair1.png tab2" + dropped));
        // The release point is the delete area's centre in view pixels, sent without touch's
        // face-to-view scaling, because overlayBounds is already in view coordinates.
        a.onTouch(a.canvasView, MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                a.overlayBounds.centerX(), a.overlayBounds.centerY(), 0));
        assertFalse("front and back leave what a save writes", describe(MengActivity2.placedItems).contains(dropped));
    }

    @Test
    public void recolourTouchesThePlacedItemsOfTheLastTappedDrawing() throws Exception {
        MengActivity2 a = open(new Intent());
        tapItem(a, 2, 1);
        // A down and up on the hair's front makes it the last tapped drawing, which the colour
        // list then acts on.
        touch(a, MotionEvent.ACTION_DOWN, 240, 270);        // the hair's front
        touch(a, MotionEvent.ACTION_UP, 240, 270);
        a.findViewById(R.id.btnToggleColor).performClick();
        idle(100);
        assertEquals(View.VISIBLE, a.colorList.getVisibility());
        clickCell(a.colorList, 2);                          // a swatch
        String layers = describe(MengActivity2.placedItems);
        long time = a.faceView.getClickOnDrawListPosTime();
        // The swatch colours every item placed at that drawing's time, so front and back both get
        // [230, 60, 60].
        assertTrue(layers, layers.contains("hair/hair1.png tab2 t" + time + " to[230, 60, 60]")
                && layers.contains("hair/hair1_back.png tab2 t" + time + " to[230, 60, 60]"));
        clickCell(a.colorList, 1);                          // color/clear.png
        assertFalse(describe(MengActivity2.placedItems).contains("to[230"));
        a.onBackPressed();                                  // closes the panel first
        assertEquals(View.VISIBLE, a.mainPanel.getVisibility());
        // Back with the colour panel open only shows the main panel again and does not finish the
        // activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void arcMenuOpensTheGallerySetsTheWallpaperSharesAndShowsSettings() throws Exception {
        MengActivity2 a = open(new Intent());
        a.findViewById(R.id.btnMore).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnCam).getVisibility());
        a.findViewById(R.id.btnCam).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After an arc menu entry is used, the menu folds, so the buttons are hidden again. Each
        // later step opens btnMore first for this reason.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnCam).getVisibility());

        a.findViewById(R.id.btnMore).performClick();
        a.findViewById(R.id.btnWallpaper).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof PromptDialog);
        ask.findViewById(R.id.prompt_ok).performClick();
        // The wallpaper is the face view's own bitmap object, not a copy.
        assertSame(a.faceView.getBitmap(), WallpaperShadow.wallpaper);
        assertEquals(app.getString(R.string.wallpaper_settedOk), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btnMore).performClick();
        a.findViewById(R.id.btnShare).performClick();
        // Sharing writes image.jpg straight into faceDirectory, not into the "2" folder used for
        // saves.
        assertTrue(new File(a.faceDirectory + "image.jpg").length() > 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        a.findViewById(R.id.btnMore).performClick();
        a.findViewById(R.id.btnSetting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SettingsDialog);
        assertEquals(View.GONE, settings.findViewById(R.id.btnMovePart).getVisibility());   // music, sound, exit only
        assertTrue(a.bgMusic.isPlaying());
        settings.findViewById(R.id.btnMusic).performClick();
        settings.findViewById(R.id.btnSound).performClick();
        assertFalse(a.bgMusic.isPlaying());
        // Both switches are stored off. The true default makes an unwritten key fail as well.
        assertFalse(PrefsStore.getBoolean(app, "bgIsSong", true) || PrefsStore.getBoolean(app, "clickIsSong", true));
        settings.findViewById(R.id.btnExit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveMakesANewFileTheGalleryListsAndReopeningOverwritesItOnce() throws Exception {
        MengActivity2 a = open(new Intent());
        tapItem(a, 2, 1);
        // A drag of 10 face units on each axis has to be stored as move10.0,10.0. This shows moves
        // are kept in face coordinates and not in view pixels.
        touch(a, MotionEvent.ACTION_DOWN, 240, 270);        // drag the hair a little
        touch(a, MotionEvent.ACTION_MOVE, 250, 280);
        touch(a, MotionEvent.ACTION_UP, 250, 280);
        a.findViewById(R.id.btnToggleColor).performClick();
        idle(100);
        clickCell(a.colorList, 2);
        String[] files = save(a);
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].startsWith("photo") && files[0].endsWith(".jpg"));
        // Builds the same form of path the gallery lists and the editor reopens from.
        String key = a.faceDirectory + "2/" + files[0];
        String saved = describe(MengActivity2.placedItems);
        assertTrue(saved, saved.contains("move10.0,10.0") && saved.contains("to[230, 60, 60]"));

        ActivityController<PhotoActivity> gallery = Robolectric.buildActivity(PhotoActivity.class).create();
        // A gallery created after the save lists this file first.
        assertEquals(key, gallery.get().adapter.getItem(0));

        MengActivity2 b = open(new Intent().putExtra("fromPhoto", true).putExtra("Key", key));
        assertTrue(b.fromSave);
        // Saving a face that was opened from a file replaces that file, so the folder still has
        // one file.
        assertEquals(1, save(b).length);                    // the opened file is overwritten
        // The overwritten file holds exactly the state captured before the gallery was opened.
        assertEquals(saved, describe((List<LayerInfo>) ObjectStore.getInstance(app).read(key)));
        // The overwrite happens only once. A second save from the same editor adds a new file.
        assertEquals(2, save(b).length);                    // the next save is a new file
    }

    @Test
    public void switchOpensEditor1OnlyIfItIsNotOpenThenFinishes() throws Exception {
        MengActivity2 a = open(new Intent());
        a.findViewById(R.id.btnSwitch).performClick();
        // With no editor 1 open, the switch starts it and closes editor 2.
        assertEquals(MengActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Creating a MengActivity1 makes it count as open. It goes into opened so tearDown
        // destroys it.
        opened.add(Robolectric.buildActivity(MengActivity1.class).create());
        MengActivity2 b = open(new Intent());
        b.findViewById(R.id.btnSwitch).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertTrue(b.isFinishing());
    }

    @Test
    public void resetGiftAndShopWorkFromTheButtons() throws Exception {
        MengActivity2 a = open(new Intent());
        tapItem(a, 2, 1);
        // Reset has to be confirmed with the dialog's right button. The hair is gone after 400 ms
        // of looper time.
        a.findViewById(R.id.btnRefresh).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof ResetDialog);
        reset.findViewById(R.id.btn_right).performClick();
        idle(400);
        assertFalse(names(a), names(a).contains("hair1"));

        a.findViewById(R.id.btnGift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();   // 5 free coins
        // Polls up to 40 times at 50 ms for the coins to be stored, so the write is not bound to
        // the main looper.
        for (int i = 0; i < 40 && PrefsStore.getInt(app, "coin", 0) < 5; i++) {
            Thread.sleep(50);
        }
        idle(100);
        assertEquals(5, PrefsStore.getInt(app, "coin", 0));
        // A second gift tap in the same test opens no new dialog, so the number of shown dialogs
        // stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.btnGift).performClick();       // within 15 minutes: nothing
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        Thread.sleep(1100);                                 // past the dialogs' one-second repeat guard
        a.findViewById(R.id.btnShop).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof ChoiceDialog);
        shop.findViewById(R.id.btn_300coins).performClick();   // the IAP stand-in answers unpaid
        idle(500);
        // No coins are added after the 300-coin purchase is tried.
        assertEquals(5, PrefsStore.getInt(app, "coin", 0));
    }

    @Test
    public void lockedItemsUnlockWithCoinsOrAnAdOrLeadToTheShop() throws Exception {
        // Five coins are set before opening, and the locked bow costs more than that.
        PrefsStore.putInt(app, "coin", 5);
        MengActivity2 a = open(new Intent());
        AdManager.rewardVideoAd = null;                     // no reward ad and too few coins
        tapItem(a, 4, 3);                                   // the bow is locked
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof LayoutChoiceDialog);
        // The right button of the choice dialog leads to the shop, and the bow stays off.
        choice.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
        assertFalse(names(a).contains("clothes/bow.png"));

        PrefsStore.putInt(app, "coin", 100);
        // Waits past the one-second guard so the second tap can open a new dialog.
        Thread.sleep(1100);
        tapItem(a, 4, 3);
        Dialog counter = ShadowDialog.getLatestDialog();
        assertTrue(counter instanceof CounterDialog);
        counter.findViewById(R.id.btn_getbycash).performClick();
        idle(200);
        // Reads the bow's price from page 4's adapter item 3. The stored coins must drop by
        // exactly that much: with a price of 30, 100 would become 70.
        int price = ((cn.qz.pastel.syvinex.huawei.gson.DataNode) ((ImageViewFragment) a.pageAdapter.getItem(4)).getAdapter().getItem(3)).getPrice();
        assertEquals(100 - price, PrefsStore.getInt(app, "coin", 0));
        assertTrue(names(a), names(a).contains("clothes/bow.png"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoundImageDialog);
        // Only one CounterDialog has been shown in this test, because the first tap opened a
        // LayoutChoiceDialog.
        assertEquals(1, shown(CounterDialog.class));
    }

    @Test
    public void rewardAdsUnlockTheItemWithAPreviewAndCountUpTheShopsFreeCoins() throws Exception {
        MengActivity2 a = open(new Intent());
        // The first controller opened in this test is the one for a.
        ActivityController<?> c = opened.get(0);
        tapItem(a, 4, 3);                                   // locked bow, no coins, an ad is ready
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_getbyad).performClick();
        idle(500);
        c.pause().resume();                                 // back from the ad's screen
        idle(800);
        assertTrue(names(a), names(a).contains("clothes/bow.png"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoundImageDialog && ShadowDialog.getLatestDialog().isShowing());
        // The newest unlock record, sorted by unLockTime, names the bow. The ad unlock is stored
        // through LitePal and no coins are spent.
        assertEquals("clothes/bow.png", LitePal.order("unLockTime desc").find(UnLock2DataSupport.class).get(0).getName());
        assertEquals(0, PrefsStore.getInt(app, "coin", 0));

        // Clearing the shop dialog's last show time lets it open at once, without waiting out its
        // repeat guard.
        ChoiceDialog.lastShowTime = 0;
        a.findViewById(R.id.btnShop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_freemore).performClick();
        idle(500);
        c.pause().resume();
        idle(100);
        // Watching the shop's free-coin ad stores 3 coins once the activity resumes.
        assertEquals(3, PrefsStore.getInt(app, "coin", 0));
        Thread.sleep(1500);                                 // the count-up runs on a timer thread
        idle(100);
        // The text only reaches "3" after the timer thread's count-up has finished and its update
        // has run on the looper.
        assertEquals("3", a.coinText.getText().toString());
    }
}
