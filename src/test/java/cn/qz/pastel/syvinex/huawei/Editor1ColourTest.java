/*
 * Exercises editor 1's colour tools, mainly on the hair tab, using Editor1DressTest's helpers for
 * opening, tapping and reading pixels. A swatch click sets colorTo on the layers of the selected
 * scenes. The test reads colorTo from the static MengActivity1.layers by file name and compares it
 * with pixels of the face bitmap. Clicking the same swatch again, or the clear swatch, removes the
 * colour. Other tests drag on the free colour picker's wheel, switch to the alternate item style,
 * and return a picked photo through the activity result to become the background. registerSounds
 * must run before each opening.
 */
package cn.qz.pastel.syvinex.huawei;

import static cn.qz.pastel.syvinex.huawei.Editor1DressTest.idle;
import static cn.qz.pastel.syvinex.huawei.Editor1DressTest.names;
import static cn.qz.pastel.syvinex.huawei.Editor1DressTest.openFromMenu;
import static cn.qz.pastel.syvinex.huawei.Editor1DressTest.px;
import static cn.qz.pastel.syvinex.huawei.Editor1DressTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.yuyh.library.imgsel.ui.ISListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.fragment.ImageViewFragment;
import dialog.ColorPanelDialog;
import model.LayerInfo;
import util.DisplayUtil;
import util.ImageLoader;
import util.PrefsStore;

/** Issue 7: editor 1's colour panel, free colour picker, alternate style and photo background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Editor1ColourTest {
    @Before
    public void registerSounds() {
        Editor1DressTest.sounds();
    }

    /** Opens the hair tab's colour panel. */
    static MengActivity1 hairColours() throws Exception {
        MengActivity1 a = openFromMenu();
        // Tab 2 is made current first, so the panel opened by view 2131296682 works on the hair
        // scenes.
        a.tabIcons[2].performClick();
        idle(600);
        a.findViewById(2131296682).performClick();
        idle(100);
        return a;
    }

    static void swatch(MengActivity1 a, int i) {
        // i is a child-view index in the colour grid, so it matches the swatch order only while
        // the grid is unscrolled.
        a.colorRecycler.getChildAt(i).performClick();
        idle(100);
    }

    static List<Integer> colourOf(String name) {
        // Returns the first matching layer's colorTo. The result is null both when the file is
        // missing and when it is uncoloured, so null cannot tell these two cases apart.
        for (LayerInfo l : MengActivity1.layers) if (name.equals(l.Filename)) return l.colorTo;
        return null;
    }

    @Test
    public void swatchRecoloursTheOptionScenesAgainOrClearUndoesItAndBackClosesPanel() throws Exception {
        MengActivity1 a = hairColours();
        assertEquals(View.VISIBLE, a.colorRecycler.getVisibility());
        assertEquals(9, a.colorAdapter.getItemCount());
        assertEquals(2, a.colorAdapter.getType());
        assertEquals(5, ((GridLayoutManager) a.colorRecycler.getLayoutManager()).getSpanCount());
        assertEquals(1, a.colorLayout.getChildCount());
        // Nine swatches in five columns. Scenes [1, 3] are the hair scenes: DEFAULT in
        // Editor1DressTest puts hair/hair0_back.png on 1 and hair/hair0.png on 3.
        assertEquals(Arrays.asList(1, 3), a.selectedSences);

        swatch(a, 2);
        // Swatch 2 colours both hair layers (230, 60, 60) and leaves the face alone.
        assertEquals(Arrays.asList(230, 60, 60), colourOf("hair/hair0.png"));
        assertEquals(Arrays.asList(230, 60, 60), colourOf("hair/hair0_back.png"));
        assertNull(colourOf("face/face0.png"));
        // The front-hair pixel at (130, 320) turns red-dominant, with its red byte above 200,
        // while the skin at (240, 440) keeps 0xffe0bd.
        assertTrue(px(a, 130, 320) != 0x784212 && (px(a, 130, 320) >> 16) > 200);
        assertEquals(0xffe0bd, px(a, 240, 440));
        // Clicking the applied swatch again turns it off and restores the original hair pixel
        // 0x784212.
        swatch(a, 2);
        assertNull(colourOf("hair/hair0.png"));
        assertEquals(0x784212, px(a, 130, 320));
        swatch(a, 3);
        assertEquals(Arrays.asList(60, 160, 70), colourOf("hair/hair0.png"));
        swatch(a, 1); // color/clear.png
        assertNull(colourOf("hair/hair0.png"));
        assertEquals(0x784212, px(a, 130, 320));

        // Back first closes the panel and shows the tabs again, instead of finishing the activity.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.colorRecycler.getVisibility());
        assertEquals(View.VISIBLE, a.tabLayout.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void recolourOfSceneNotOnFaceShowsToastAndChangesNothing() throws Exception {
        MengActivity1 a = openFromMenu();
        tapItem(a, 2, 0); // the hair on the face is selected: this tap takes it off
        assertEquals("[2=face/face0.png, 5=eyes/eyes0.png]", names());
        a.findViewById(2131296682).performClick();
        idle(100);
        // With no hair on the face, swatch 4 must only show the string-2131820562 toast: the
        // layers, colours and pixels stay as they were.
        swatch(a, 4);
        assertEquals(a.getString(2131820562), ShadowToast.getTextOfLatestToast());
        assertEquals("[2=face/face0.png, 5=eyes/eyes0.png]", names());
        for (LayerInfo l : MengActivity1.layers) assertNull(l.colorTo);
        assertEquals(0xffe0bd, px(a, 130, 320));
    }

    @Test
    public void freePickerRecoloursAndFavouriteReappliesStoredColours() throws Exception {
        MengActivity1 a = hairColours();
        swatch(a, 2);
        // Swatch 0 opens the free picker, seeded with the colour that is currently applied.
        swatch(a, 0);
        ColorPanelDialog dialog = (ColorPanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(230, 60, 60), dialog.initialColors);
        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.color_picker);
        idle(100);
        long t = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f;
        // The touch starts 40% of the height above the wheel's centre, then moves 2 px down, so
        // the picker handles it as a drag on the wheel.
        float y = picker.getHeight() / 2f - picker.getHeight() * 0.4f; // top of the wheel
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, action == MotionEvent.ACTION_DOWN ? y : y + 2, 0);
            picker.dispatchTouchEvent(e);
            e.recycle();
        }
        int c = picker.getColor();
        // The applied colour is the picker's int split into red, green and blue bytes. For
        // example, 0xff3c78e6 becomes [60, 120, 230].
        assertEquals(Arrays.asList((c >> 16) & 255, (c >> 8) & 255, c & 255), colourOf("hair/hair0.png"));
        assertFalse(Arrays.asList(230, 60, 60).equals(colourOf("hair/hair0.png")));

        // The left button brings back the colours the dialog opened with, on both hair layers.
        dialog.findViewById(R.id.btn_left).performClick();
        idle(100);
        assertEquals(Arrays.asList(230, 60, 60), colourOf("hair/hair0.png"));
        assertEquals(Arrays.asList(230, 60, 60), colourOf("hair/hair0_back.png"));
    }

    @Test
    public void styleToggleSwapsToSecondItemListsWithFlash() throws Exception {
        MengActivity1 a = openFromMenu();
        assertEquals(View.VISIBLE, a.styleToggleBtn.getVisibility());
        float hidden = DisplayUtil.dp2px(a, 80.0F);
        // The button is hidden by sliding it 80 dp down. The 0.5 px tolerance covers float
        // rounding in dp2px.
        assertEquals(hidden, a.styleToggleBtn.getTranslationY(), 0.5F);     // pushed down on opening
        a.tabIcons[2].performClick();                                        // hair has an alternate style
        // 1400 ms covers the slide in either direction: up for a tab that has an alternate style,
        // down again for one that has none.
        idle(1400);
        assertEquals(0.0F, a.styleToggleBtn.getTranslationY(), 0.5F);
        a.tabIcons[0].performClick();
        idle(1400);
        assertEquals(hidden, a.styleToggleBtn.getTranslationY(), 0.5F);
        a.styleToggleBtn.performClick();
        // The choice is stored as toggle_style. View 2131296917 must be visible at once and gone
        // after 1250 ms.
        assertTrue(PrefsStore.getBoolean(a, "toggle_style", false));
        View flash = a.findViewById(2131296917);
        assertEquals(View.VISIBLE, flash.getVisibility());
        idle(1250);
        assertEquals(View.GONE, flash.getVisibility());
        DataNode first = (DataNode) ((ImageViewFragment) a.pageAdapter.getItem(2)).getAdapter().getItem(0);
        assertEquals("hairb/hair0.png", first.getIcon());
        // Both the fragment's adapter and dataGroups now start with hairb items;
        // dataGroupTabs.indexOf(2) finds the hair tab's group.
        assertEquals("hairb/hair0.png", a.dataGroups.get(a.dataGroupTabs.indexOf(2)).get(0).getIcon());
        tapItem(a, 2, 1);
        assertTrue(names().contains("3=hairb/hair1.png"));
    }

    @Test
    public void photoItemOpensPickerAndPickedImageBecomesBackground() throws Exception {
        MengActivity1 a = openFromMenu();
        int before = ((ImageViewFragment) a.pageAdapter.getItem(0)).getAdapter().getItemCount();
        tapItem(a, 0, 0); // my_wp_add1
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ISListActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The picker is started for a result with request code 11, and the result below is
        // delivered against that same intent.
        assertEquals(11, asked.requestCode);

        File photo = new File(a.getCacheDir(), "photo.png");
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked path is returned as a string list under "result".
        ArrayList<String> result = new ArrayList<>(Arrays.asList(photo.getPath()));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        idle(100);
        String copied = null;
        // The background is the layer on scene 0. Its file must be a copy inside the background
        // directory with the same byte length as the photo.
        for (LayerInfo l : MengActivity1.layers) if (l.sencePos == 0) copied = l.Filename;
        assertNotNull(copied);
        assertTrue(copied.startsWith(ImageLoader.getBackgroundDir(a)));
        assertEquals(photo.length(), new File(copied).length());
        // The red photo covers pixel (5, 5), so it reads 0xff0000, and the background tab gains
        // one entry.
        assertEquals(0xff0000, px(a, 5, 5));
        assertEquals(before + 1, ((ImageViewFragment) a.pageAdapter.getItem(0)).getAdapter().getItemCount());
    }
}
