/*
 * Tests dressing the face in editor 1 and provides the static helpers that Editor1ColourTest
 * imports. openFromMenu builds MainActivity, clicks its button and builds MengActivity1 from the
 * started intent into the shared controller. ready then waits for the tab pager and the static
 * layer list, which are filled from a separate thread, before tests click grid cells, send touches
 * or read state. names, timeOf and px read MengActivity1.layers and the face bitmap, so assertions
 * check both the model and what is drawn. Layers added together share one time value, which is how
 * the tests tell which layers form one item.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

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
import cn.qz.pastel.syvinex.huawei.ui.view.faceview.FaceChangView;
import model.LayerInfo;
import util.BitmapLoader;
import util.PrefsStore;

/** Issue 6: editor 1 opened from the main menu; dressing the face, undo/redo, random, reset, restore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Editor1DressTest {
    /**
     * Static so that the static helpers and Editor1ColourTest can reach it. Each openFromMenu
     * replaces it, and nothing here destroys the previous one.
     */
    static ActivityController<MengActivity1> controller;

    @Before
    public void registerSounds() {
        sounds();
    }

    static void sounds() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each of the ten ids from 0x7f100000 to 0x7f100009 is registered as an android.resource
        // URI parsed through Uri.
        for (int id = 0x7f100000; id <= 0x7f100009; id++) {
            // Long enough that the looping music never wraps round while a test idles.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse("android.resource://"
                    + ctx.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The main menu's "new face" (protocol agreed) opens editor 1 with its own intent. */
    static MengActivity1 openFromMenu() throws Exception {
        // Stored before MainActivity is built, so the menu starts with the protocol already
        // agreed.
        PrefsStore.putInt(RuntimeEnvironment.getApplication(), "protocol20210726", 1);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.btn_new_face).performClick();
        controller = Robolectric.buildActivity(MengActivity1.class, shadowOf(menu).getNextStartedActivity()).setup();
        return ready(controller.get());
    }

    /** The tabs are built on a thread of their own: waits for them, then for the first outfit. */
    static MengActivity1 ready(MengActivity1 a) throws Exception {
        // Up to 200 rounds of 25 ms real sleep and 20 ms of looper time, about 5 s. The wait ends
        // early once pageAdapter exists and layers holds the first outfit. If neither happens, it
        // returns anyway and later asserts fail.
        for (int i = 0; i < 200 && (a.pageAdapter == null || MengActivity1.layers.isEmpty()); i++) {
            Thread.sleep(25);
            idle(20);
        }
        idle(1000);
        // Reports window focus to the activity so that work waiting for focus runs before the test
        // acts.
        controller.windowFocusChanged(true);
        return a;
    }

    /** Taps cell `i` of the item grid of tab `tab` (the tab is shown first). */
    static void tapItem(MengActivity1 a, int tab, int i) {
        a.tabIcons[tab].performClick();
        idle(600);
        RecyclerView grid = (RecyclerView) ((ImageViewFragment) a.pageAdapter.getItem(tab)).getView();
        // Unlike clickCell, this relies on the activity having laid the grid out and on i being a
        // visible child index.
        grid.getChildAt(i).performClick();
        idle(100);
    }

    static String names() {
        TreeSet<String> names = new TreeSet<>();
        // Sorted as strings in a TreeSet, so the order is lexical: "10=x" would sort before "2=x",
        // and identical scene=file entries collapse into one.
        for (LayerInfo l : MengActivity1.layers) names.add(l.sencePos + "=" + l.Filename);
        return names.toString();
    }

    static long timeOf(String name) {
        // Returns -1 when no layer has the file.
        for (LayerInfo l : MengActivity1.layers) if (name.equals(l.Filename)) return l.time;
        return -1;
    }

    /** Canvas pixel at (x, y) of the 480x640 face bitmap. */
    static int px(MengActivity1 a, int x, int y) {
        // Masking off alpha lets colours compare as 0xRRGGBB.
        return a.faceView.getBitmap().getPixel(x, y) & 0xffffff;
    }

    /**
     * The default outfit: back hair on scene 1, face on 2, front hair on 3 and eyes on 5.
     */
    static final String DEFAULT = "[1=hair/hair0_back.png, 2=face/face0.png, 3=hair/hair0.png, 5=eyes/eyes0.png]";

    @Test
    public void opensFromMenuWithTabsPagesAndDefaultOutfit() throws Exception {
        MengActivity1 a = openFromMenu();
        assertEquals("create", a.getIntent().getStringExtra("key"));
        assertEquals(5, a.tabIcons.length);
        assertEquals(5, a.pageAdapter.getCount());
        assertSame(a.pageAdapter, a.viewPager.getAdapter());
        assertEquals(DEFAULT, names());
        // face over the back hair, the front hair and the eyes over the face
        assertEquals(0xffe0bd, px(a, 240, 440));
        assertEquals(0x64320e, px(a, 100, 320));
        assertEquals(0x784212, px(a, 130, 320));
        assertEquals(0x282828, px(a, 240, 320));
        AppLaunchTest.shot(a, "editor1-open");

        // A new intent with key=random dresses the open editor again. It must still have four
        // layers, and layers 1 and 2 must share one time, meaning they came from the same item.
        controller.newIntent(new Intent().putExtra("key", "random"));
        idle(200);
        assertEquals(4, MengActivity1.layers.size());
        assertEquals(timeOf(MengActivity1.layers.get(1).Filename), MengActivity1.layers.get(2).time);
    }

    @Test
    public void tabTapAndSwipeChangePageAndPressedIcon() throws Exception {
        MengActivity1 a = openFromMenu();
        a.tabIcons[2].performClick();
        idle(600);
        assertEquals(2, a.viewPager.getCurrentItem());
        // assertSame relies on loadAsset returning the same Bitmap object for a path. The pressed
        // tab shows the _p file.
        assertSame(BitmapLoader.loadAsset(a, "tab/tab_hair_p.png"), ((BitmapDrawable) a.tabIcons[2].getDrawable()).getBitmap());
        assertSame(BitmapLoader.loadAsset(a, "tab/tab_bg.png"), ((BitmapDrawable) a.tabIcons[0].getDrawable()).getBitmap());

        a.viewPager.setCurrentItem(3); // where a swipe ends
        idle(600);
        assertEquals(3, a.pageIndex);
        assertSame(BitmapLoader.loadAsset(a, "tab/tab_eyes_p.png"), ((BitmapDrawable) a.tabIcons[3].getDrawable()).getBitmap());
        assertSame(BitmapLoader.loadAsset(a, "tab/tab_hair.png"), ((BitmapDrawable) a.tabIcons[2].getDrawable()).getBitmap());
    }

    @Test
    public void pickingAddsItemWithItsChildrenAndSecondTapRemovesIt() throws Exception {
        MengActivity1 a = openFromMenu();
        tapItem(a, 2, 1);
        assertEquals("[1=hair/hair1_back.png, 2=face/face0.png, 3=hair/hair1.png, 5=eyes/eyes0.png]", names());
        // Item 1's front and back hair share one time, and the face's differs, which marks the two
        // hair layers as one item.
        assertEquals(timeOf("hair/hair1.png"), timeOf("hair/hair1_back.png"));
        assertNotEquals(timeOf("hair/hair1.png"), timeOf("face/face0.png"));
        assertEquals(0xe6be3c, px(a, 130, 320));
        // The page adapter holds the layers list itself, not a copy.
        assertSame(MengActivity1.layers, a.pageAdapter.selecteds);

        ((RecyclerView) ((ImageViewFragment) a.pageAdapter.getItem(2)).getView()).getChildAt(1).performClick();
        idle(100);
        // Clicking the selected item again removes both of its layers, uncovering the skin at
        // (130, 320).
        assertEquals("[2=face/face0.png, 5=eyes/eyes0.png]", names());
        assertEquals(0xffe0bd, px(a, 130, 320));
    }

    /** Rule: a single-image tab replaces its scenes; the clothes tab stacks until its clear entry. */
    @Test
    public void singleImageTabReplacesMultiImageTabStacks() throws Exception {
        MengActivity1 a = openFromMenu();
        // Face 1 replaces face 0 on scene 2, while the two clothes items add scenes 6 and 8 side
        // by side.
        tapItem(a, 1, 1);
        tapItem(a, 4, 1);
        tapItem(a, 4, 2);
        assertEquals("[1=hair/hair0_back.png, 2=face/face1.png, 3=hair/hair0.png, 5=eyes/eyes0.png,"
                + " 6=clothes/glasses.png, 8=clothes/hat.png]", names());
        tapItem(a, 4, 0); // icon/clear.png
        assertEquals("[1=hair/hair0_back.png, 2=face/face1.png, 3=hair/hair0.png, 5=eyes/eyes0.png]", names());
    }

    static void touch(MengActivity1 a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down and event times are both now, with meta state 0; dispatchTouchEvent takes
        // window coordinates.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Rule: dragging moves, and dropping on the delete strip removes, every layer of the item's time. */
    @Test
    public void dragMovesAndDropOnDeleteStripRemovesTheWholeItem() throws Exception {
        MengActivity1 a = openFromMenu();
        int[] at = new int[2];
        a.canvasView.getLocationInWindow(at);
        // Scales from the 480x640 bitmap to the view. For example, a 960-pixel-wide view gives sx
        // = 2, so bitmap x 130 lies 260 px from the canvas's left edge.
        float sx = a.canvasView.getWidth() / 480f;
        float sy = a.canvasView.getHeight() / 640f;
        float x = at[0] + 130 * sx;
        float y = at[1] + 320 * sy; // on the front hair, beside the eyes
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // 0 is View.VISIBLE: the drag overlay appears as soon as an item is pressed.
        assertEquals(0, a.dragOverlay.getVisibility());
        touch(a, MotionEvent.ACTION_MOVE, x, y + 20 * sy);
        // getMoveInfo copies the view's offsets into the layers. Only hair layers, which share the
        // pressed item's time, moved by 20 in bitmap units, even though the finger moved 20 * sy.
        a.faceView.getMoveInfo(MengActivity1.layers);
        for (LayerInfo l : MengActivity1.layers) {
            assertEquals(l.Filename, l.Filename.startsWith("hair/") ? 20f : 0f, l.moveY, 0.5f);
        }
        // Releasing 10 px below the canvas top drops the item on the delete strip, which removes
        // both hair layers.
        touch(a, MotionEvent.ACTION_MOVE, x, at[1] + 10);
        touch(a, MotionEvent.ACTION_UP, x, at[1] + 10);
        assertEquals("[2=face/face0.png, 5=eyes/eyes0.png]", names());
        assertEquals(0xffe0bd, px(a, 130, 320));
    }

    @Test
    public void undoRedoRestoreSnapshotsAndIconsFollow() throws Exception {
        MengActivity1 a = openFromMenu();
        tapItem(a, 2, 1);
        String dressed = names();
        // The icon resource ids show which undo and redo drawables are set; after the undo both
        // are expected to change.
        assertEquals(2131624153, shadowOf(a.undoIcon.getDrawable()).getCreatedFromResId());
        assertEquals(2131624152, shadowOf(a.redoIcon.getDrawable()).getCreatedFromResId());
        // View 2131296681 undoes the change and view 2131296680 redoes it, which the outfit and
        // pixel checks confirm.
        a.findViewById(2131296681).performClick();
        idle(100);
        assertEquals(DEFAULT, names());
        assertEquals(0x784212, px(a, 130, 320));
        assertEquals(2131624154, shadowOf(a.undoIcon.getDrawable()).getCreatedFromResId());
        assertEquals(2131624151, shadowOf(a.redoIcon.getDrawable()).getCreatedFromResId());
        a.findViewById(2131296680).performClick();
        idle(100);
        assertEquals(dressed, names());
        assertEquals(0xe6be3c, px(a, 130, 320));
    }

    @Test
    public void randomTakesOneItemPerPoolAndResetConfirmsThenRestoresDefault() throws Exception {
        MengActivity1 a = openFromMenu();
        // Random fills only tabs 1 to 3, giving four layers because the hair item has two.
        a.findViewById(2131296685).performClick();
        idle(100);
        TreeSet<Integer> tabs = new TreeSet<>();
        for (LayerInfo l : MengActivity1.layers) tabs.add(l.tabPos);
        assertEquals("[1, 2, 3]", tabs.toString());
        assertEquals(4, MengActivity1.layers.size());

        tapItem(a, 4, 1);
        // Reset asks first, and the dialog's right button confirms. The hat is still present 300
        // ms later, and only after 100 ms more is the default back with an empty undo stack, so
        // the restore runs after a delay.
        a.findViewById(2131296686).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle(300);
        assertTrue(names().contains("hat"));
        idle(100);
        assertEquals(DEFAULT, names());
        assertTrue(a.undoStack.isEmpty());
    }

    @Test
    public void leavingAndComingBackKeepsTheWork() throws Exception {
        MengActivity1 a = openFromMenu();
        tapItem(a, 2, 1);
        String dressed = names();
        // recreate builds a new activity instance. ready waits again, and both the outfit and the
        // drawn pixels must come back.
        controller.recreate();
        MengActivity1 back = ready(controller.get());
        assertNotEquals(a, back);
        assertEquals(dressed, names());
        assertEquals(0xe6be3c, px(back, 130, 320));
    }

    /** Rule: recolouring reaches only images on the canvas; scenes without an image stay absent. */
    @Test
    public void recolourReachesOnlyScenesOnTheCanvas() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A standalone FaceChangView 480 wide, tested without the activity.
        FaceChangView face = new FaceChangView(ctx, 480);
        face.addSenceDraw("face/face0.png", Arrays.asList(255, 224, 189), 2, 1, 1L);
        face.addSenceDraw("eyes/eyes0.png", Arrays.asList(40, 40, 40), 5, 3, 2L);
        // Recolouring scenes 2 and 9 with blue changes the skin and leaves the eyes on scene 5.
        // Scene 9 has no image, so containsSences stays false for it.
        face.setColors(Arrays.asList(0, 0, 255), null, null, new ArrayList<>(Arrays.asList(2, 9)), 0, 1, 1L);
        int skin = face.getBitmap().getPixel(240, 440);
        assertEquals(0, Color.red(skin));
        assertTrue(Color.blue(skin) > 150);
        assertEquals(0x282828, face.getBitmap().getPixel(240, 320) & 0xffffff);
        assertFalse(face.containsSences(Arrays.asList(9)));
        // A null colour on scene 2 restores the skin drawn first, (255, 224, 189), which is
        // 0xffe0bd.
        face.setColors(null, null, null, Arrays.asList(2), 0, 1, 1L);
        assertEquals(0xffe0bd, face.getBitmap().getPixel(240, 440) & 0xffffff);
    }
}
