// Stand-in for the yuyh image selector library's ISListActivity: lists the images on the device
// (the media store's images, or else the image files found under external storage) and returns
// the chosen file path as the String ArrayList extra "result" with RESULT_OK. One tap picks an
// image (the app asks for one at a time).
// Must be declared in the app manifest.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import picker.PickerNav;
import pickerconfig.PickerConfig;

public class ISListActivity extends Activity {
    public static final String INTENT_RESULT = "result";
    private static final String EXTRA_CONFIG = "config";
    private static final int MAX_DEPTH = 5;

    private final List<String> images = new ArrayList<>();
    private BaseAdapter adapter;
    private int thumbSize;

    public static void startForResult(Activity activity, PickerConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    public static void startForResult(Fragment fragment, PickerConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    public static void startForResult(android.app.Fragment fragment, PickerConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    private static Intent intent(Activity activity, PickerConfig config) {
        return new Intent(activity, ISListActivity.class).putExtra(EXTRA_CONFIG, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickerConfig config = (PickerConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        getWindow().setStatusBarColor(config.statusBarColor);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setBackgroundColor(config.titleBgColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, thumbSize / 4, 0, thumbSize / 4);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView folder = new TextView(this);
        folder.setText(config.allImagesText);
        folder.setPadding(thumbSize / 4, thumbSize / 8, thumbSize / 4, thumbSize / 8);
        root.addView(folder);

        // One row per image in a single list under a fixed all-images label; the real selector
        // shows a thumbnail grid and lets the user switch between folders.
        ListView list = new ListView(this);
        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                result.add(images.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_RESULT, result));
                finish();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = findImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private List<String> findImages() {
        List<String> found = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No readable media store: fall back to the files.
        }
        // Fallback not found in the real selector, which reads only the media store: this walks
        // external storage down to MAX_DEPTH levels below its root, skips names starting with a
        // dot, and lists files in no set order rather than newest first.
        if (found.isEmpty()) {
            collectImageFiles(Environment.getExternalStorageDirectory(), 0, found);
        }
        return found;
    }

    private static void collectImageFiles(File dir, int depth, List<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    collectImageFiles(file, depth + 1, found);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif")) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ISListActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = thumbSize / 8;
                row.setPadding(pad, pad, pad, pad);
                ImageView thumb = new ImageView(ISListActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
                TextView name = new TextView(ISListActivity.this);
                name.setPadding(pad * 2, 0, 0, 0);
                row.addView(name);
            }
            String path = images.get(position);
            PickerNav.getInstance().displayImage(path, (ImageView) row.getChildAt(0), thumbSize);
            ((TextView) row.getChildAt(1)).setText(new File(path).getName());
            return row;
        }
    }
}
