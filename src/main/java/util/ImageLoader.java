/*
 * Groups the app's picture-related helpers. It chooses and creates the storage folders that all
 * picture paths are built on, and builds the intents that share a picture through the file
 * provider or open the store page. It also saves and shows bitmaps, formats times and date keys,
 * and tracks which screen classes are open.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Where the app keeps its pictures, and the intents that hand a picture or a store page to other
 * apps.
 */
public class ImageLoader {

    /** Edge length, in pixels, of the picture the editors are designed for (FaceChangView's width). */
    public static final int DEFAULT_SIZE = 480;

    /** Classes of the screens created and not yet destroyed, one entry per instance (BaseActivity keeps it). */
    public static final List<Class<?>> openActivities = new ArrayList<>();

    /**
     * Whether a screen of the class is open anywhere in the app's back stack.
     */
    public static boolean isActivityOpen(Context context, Class<?> activityClass) {
        // The context is not used; the answer comes only from the shared list. The lookup is by
        // class, so any open instance of that class counts.
        return openActivities.contains(activityClass);
    }

    /**
     * The app's picture folder: its external files folder, or its internal files folder when there
     * is no external storage. Both are covered by the file provider.
     */
    public static String getStoragePath(Context context) {
        // getExternalFilesDir returns null when external storage is not available, which selects
        // the internal folder instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Same folder as getStoragePath, created when missing.
     */
    public static String getStorageDir(Context context) {
        File dir = new File(getStoragePath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Opens the app store's list of apps by this developer.
     */
    public static void openDeveloperPage(Activity activity, String developerName) {
        try {
            // Uri.encode escapes the developer name, so spaces and symbols survive in the query.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developerName)));
            // NEW_TASK starts the store in its own task instead of on top of this app's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to launch, including no app handling the market scheme, ends in this
            // toast.
            Toast.makeText(activity, "No app store.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the picture at path to other apps through the file provider.
     */
    public static void shareImage(String path, Activity activity) {
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, "file not exist", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match the provider the app declares. getUriForFile throws when the
        // file lies outside the provider's folders.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 600000 gives "10:00".
     */
    public static String formatTime(int millis) {
        // Negative input counts as 0. Integer division drops partial seconds and minutes do not
        // wrap at an hour, so 61999 gives "01:01" and 3600000 gives "60:00".
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A preference key for the day offsetDays from today, e.g. "day20240131".
     */
    public static String getDateKey(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so an offset of -1 on the first
        // day of a year gives the last day of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays);
        // Locale.US keeps the digits ASCII, so the key stays the same whatever the user's
        // language.
        return "day" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Folder of the background pictures the user picked, created when missing.
     */
    public static String getBackgroundDir(Context context) {
        File dir = new File(getStoragePath(context), "background");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG file at path; false when it cannot.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // A path with no parent folder skips folder creation. The result of mkdirs is not checked,
        // and a missing folder shows up as an IOException.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. compress returns false when encoding fails, and an existing file
            // at path is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the image at path (an asset, or a file when absolute) in the view.
     */
    public static void load(String path, ImageView view) {
        // When the load fails the bitmap is null, which clears the view instead of leaving the
        // previous picture.
        view.setImageBitmap(BitmapLoader.loadAsset(view.getContext(), path));
    }
}
