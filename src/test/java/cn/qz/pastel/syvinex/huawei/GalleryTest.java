/*
 * Drives the face gallery end to end under Robolectric. Each test opens the main menu, writes JPEG
 * faces into editor 2's save folder, taps the select-face button, and builds the gallery activity
 * from the intent that tap starts. Helpers then act as a user would: they tap grid items to get
 * the shared preview dialog and click its buttons, idling the main looper between steps. The saved
 * list keeps the files in write order, so index 0 is the newest face, and each test compares the
 * grid, the preview and the outgoing intents against it. The wallpaper shadow captures whatever
 * bitmap the app hands to WallpaperManager.
 */
package cn.qz.pastel.syvinex.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.ui.activity.MainActivity;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;

import dialog.DeleteDialog;
import dialog.WallpaperDialog;
import p.ImagePreviewDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the gallery, reached from the menu's "select face" with faces saved during the session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.WallpaperShadow.class)
public class GalleryTest {

    /** WallpaperManager does not load under Robolectric's SDK 35; this keeps the bitmap it is given. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static, so it outlives any shadow instance; reset() nulls it before each test so a
         * bitmap left by an earlier test cannot satisfy the wallpaper assertion.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    /**
     * Absolute paths in write order; because modification times fall as the index rises, this is
     * also newest-first order, the order the grid is expected to show.
     */
    private final List<String> saved = new ArrayList<>();

    @Before
    public void reset() {
        WallpaperShadow.wallpaper = null;
    }

    /** Lets time pass; the preview ignores a show within a second of the last (real clock), so that second is passed too. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // idleFor moves only the looper's virtual time and not the real clock the throttle
        // compares against, so zeroing the stored time is what actually lets the next show
        // through.
        ImagePreviewDialog.lastShowTime = 0;
    }

    /** Opens the menu, saves count faces where editor 2 saves them (newest first), taps "select face". */
    private PhotoActivity gallery(int count) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Committed synchronously before the menu is built, so the menu reads this value already
        // set on its first start.
        app.getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE).edit().putInt("protocol20210726", 1).commit();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        for (int i = 0; i < count; i++) {
            // The menu's faceDirectory plus "2" is the folder the gallery is expected to list.
            File file = new File(menu.faceDirectory + "2", "photo" + i + ".jpg");
            Bitmap face = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // File i gets 1e9 × (count − i) ms; with count 2, photo0 gets 2,000,000,000 and photo1
            // gets 1,000,000,000, so a newest-first sort puts photo0 at position 0.
            file.setLastModified(1_000_000_000L * (count - i));
            saved.add(file.getAbsolutePath());
        }
        menu.findViewById(R.id.btn_select_face).performClick();
        // The click only records the started intent; the gallery is built from it by hand below,
        // so it receives exactly the extras the menu set.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), next.getComponent().getClassName());
        PhotoActivity gallery = Robolectric.buildActivity(PhotoActivity.class, next).setup().get();
        // 1100 ms lets the gallery load and lay out its grid, and also runs past the one-second
        // preview window.
        idle(1100);
        return gallery;
    }

    /** Taps grid item position, as the user does, and returns the preview dialog it shows. */
    private static ImagePreviewDialog tap(PhotoActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gridView);
        idle(1100);
        // Passes the real child view and uses position as the id too, as the grid does on a touch;
        // the child must exist, so the grid has to be laid out already.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Fails when a throttled or swallowed tap leaves some other dialog, or none, on top.
        assertTrue(shown instanceof ImagePreviewDialog && shown.isShowing());
        return (ImagePreviewDialog) shown;
    }

    /**
     * Clicks a view in a dialog outside the throttle window and returns the newest dialog: the
     * follow-up dialog if the click opened one, otherwise the same dialog.
     */
    private static Dialog click(Dialog dialog, int id) {
        idle(1100);
        dialog.findViewById(id).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** The file an image view's bitmap was decoded from. */
    private static String shown(View image) {
        // Relies on the Robolectric bitmap shadow recording the decode path; this throws
        // ClassCastException if the drawable is not a BitmapDrawable.
        return shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static int frame(GridView grid, int position) {
        // Selection shows as the item image's background colour: the tests expect 0xFFFF9800 on
        // the selected item and 0 on the others.
        return ((ColorDrawable) grid.getChildAt(position).findViewById(R.id.ItemImage).getBackground()).getColor();
    }

    @Test
    public void listShowsEachSavedFaceFirstSelectedWithBanner() throws Exception {
        PhotoActivity gallery = gallery(2);
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(2, grid.getChildCount());
        assertEquals(saved.get(0), grid.getAdapter().getItem(0));
        assertEquals(saved.get(1), grid.getAdapter().getItem(1));
        assertEquals(saved.get(0), shown(grid.getChildAt(0).findViewById(R.id.ItemImage)));
        assertEquals(saved.get(1), shown(grid.getChildAt(1).findViewById(R.id.ItemImage)));
        // The first item, which is the newest face, starts out selected without any tap.
        assertEquals(0, gallery.selectedPosition);
        assertEquals(0xFFFF9800, frame(grid, 0));
        assertEquals(0, frame(grid, 1));
        assertEquals(1, ((android.view.ViewGroup) gallery.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void withNoFacesTheTipShowsAndBackCloses() throws Exception {
        PhotoActivity gallery = gallery(0);
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_nodata).getVisibility());
        // With an empty list nothing is selected, which the gallery marks as -1.
        assertEquals(-1, gallery.selectedPosition);
        gallery.findViewById(R.id.btn_photo_back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tappingItemsPreviewsThemInOneReusedDialog() throws Exception {
        PhotoActivity gallery = gallery(2);
        ImagePreviewDialog preview = tap(gallery, 1);
        // The gallery itself is the preview's listener, so clicks on the preview's buttons reach
        // the activity.
        assertSame(gallery, preview.listener);
        assertEquals(1, gallery.selectedPosition);
        assertEquals(saved.get(1), shown(preview.findViewById(R.id.iv_preview)));
        assertEquals(0xFFFF9800, frame((GridView) gallery.findViewById(R.id.gridView), 1));

        click(preview, R.id.iv_dialog_close);
        assertFalse(preview.isShowing());
        // A second tap after closing reuses the same dialog instance and swaps its image.
        assertSame(preview, tap(gallery, 0));
        assertEquals(saved.get(0), shown(preview.findViewById(R.id.iv_preview)));
    }

    @Test
    public void editOpensEditor2WithThePathAndClosesTheGallery() throws Exception {
        PhotoActivity gallery = gallery(2);
        click(tap(gallery, 1), R.id.btn_photo_edit);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MengActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromPhoto", false));
        assertEquals(saved.get(1), next.getStringExtra("Key"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void setAsWallpaperSetsThePreviewedFace() throws Exception {
        PhotoActivity gallery = gallery(2);
        Dialog ask = click(tap(gallery, 1), R.id.btn_photo_set_wp);
        assertTrue(ask instanceof WallpaperDialog && ask.isShowing());
        click(ask, R.id.text_dramond_need_yes);
        // The exact bitmap held as currentBitmap reaches WallpaperManager, and its shadow shows it
        // was decoded from the previewed file.
        assertSame(gallery.currentBitmap, WallpaperShadow.wallpaper);
        assertEquals(saved.get(1), shadowOf(WallpaperShadow.wallpaper).getCreatedFromPath());
        assertEquals(gallery.getString(R.string.wallpaper_settedOk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileThroughTheAppFileProvider() throws Exception {
        PhotoActivity gallery = gallery(2);
        click(tap(gallery, 1), R.id.btn_photo_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolves the URI's authority against the manifest to confirm it belongs to the app's
        // fileprovider class.
        assertEquals(fileprovider.class.getName(), gallery.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name);
        // The query goes through the provider itself, which must report the file's name and byte
        // size in the standard openable columns.
        try (Cursor file = gallery.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("photo1.jpg", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(saved.get(1)).length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void deleteRemovesTheFileRefreshesGridAndPreviewDownToTheLast() throws Exception {
        PhotoActivity gallery = gallery(2);
        Dialog ask = click(tap(gallery, 1), R.id.btn_photo_delete);
        assertTrue(ask instanceof DeleteDialog && ask.isShowing());
        assertEquals(R.mipmap.photo_delete_title, ((DeleteDialog) ask).imageRes);
        // Confirming the delete brings the preview back, now showing the face that moved up to
        // position 0.
        Dialog preview = click(ask, R.id.btn_right);
        assertFalse(new File(saved.get(1)).exists());
        assertEquals(1, gallery.adapter.getCount());
        assertEquals(0, gallery.selectedPosition);
        assertTrue(preview instanceof ImagePreviewDialog && preview.isShowing());
        assertEquals(saved.get(0), shown(((ImagePreviewDialog) preview).imageView));

        // Deleting the last face closes the preview instead of reopening it, and the screen
        // switches to the empty-state tip.
        click(click(preview, R.id.btn_photo_delete), R.id.btn_right);
        assertFalse(new File(saved.get(0)).exists());
        assertEquals(0, gallery.adapter.getCount());
        assertFalse(preview.isShowing());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void deleteOfAFileAlreadyGoneToastsAndAsksNothing() throws Exception {
        PhotoActivity gallery = gallery(2);
        ImagePreviewDialog preview = tap(gallery, 1);
        // The file is removed behind the gallery's back, so its list still holds the path when
        // delete is pressed.
        assertTrue(new File(saved.get(1)).delete());
        // No confirmation opens: the newest dialog is still the preview, and both entries stay in
        // the list.
        assertSame(preview, click(preview, R.id.btn_photo_delete));
        assertEquals("file not exist or not select", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gallery.adapter.getCount());
    }
}
