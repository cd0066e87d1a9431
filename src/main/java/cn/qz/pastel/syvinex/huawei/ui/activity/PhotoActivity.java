/*
 * Shows the saved face images from the myFace2 folder in a grid and acts on the chosen one.
 * onCreate lists the files, builds PhotoAdapter and starts with position 0 selected; onItemClick
 * updates selectedPosition, highlights the cell and opens a preview, which also decodes the bitmap
 * used for the wallpaper. onClick handles the back button and the clicks of the preview dialog,
 * whose listener is this activity, using selectedPosition to edit in MengActivity2, share or
 * delete after a confirmation dialog. onDestroy releases the sound pool, preview dialog and
 * bitmap, and click-sound state follows ClickSoundEvent.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdController;
import app.listeners.PhotoDeleteClickListener;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;
import cn.qz.pastel.syvinex.huawei.ui.adapter.PhotoAdapter;

import java.io.File;
import java.io.IOException;

import event.ClickSoundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.DeleteDialog;
import p.ImagePreviewDialog;
import dialog.WallpaperDialog;

import util.BitmapUtil;
import util.ImageLoader;
import util.FolderUtil;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public GridView gridView;
    public PhotoAdapter adapter;
    /**
     * -1 means nothing selected; edit checks for it before using the adapter.
     */
    public int selectedPosition=-1;
    public Boolean clickSoundOn = false;
    public int soundId;
    public ImagePreviewDialog previewDialog;
    /**
     * Bitmap last decoded by showPreview; the wallpaper button uses it rather than decoding the
     * selected file again, and onDestroy recycles it.
     */
    public Bitmap currentBitmap;

    public final void showPreview(int position) {
        // Decodes the file at this grid position, with 600 passed to BitmapUtil.decodeFile, and
        // replaces currentBitmap with the result.
        String filepath = (String)adapter.getItem(position);
        currentBitmap = BitmapUtil.decodeFile(filepath, 600);
        // The dialog is built once and reused; later previews only swap its bitmap.
        if (previewDialog == null) {
            previewDialog = new ImagePreviewDialog(this, currentBitmap);
            previewDialog.listener = this;
        } else {
            previewDialog.setBitmap(currentBitmap);
        }
        previewDialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        playSound(clickSoundOn, soundId);
        switch (v.getId()) {
            case R.id.btn_photo_back:
                finish();
                break;
            case R.id.btn_photo_edit:
                // Edit needs a selection, and with -1 the click does nothing; the path goes under
                // extra Key with a capital K, fromPhoto is true, and this activity finishes.
                if (selectedPosition > -1) {
                    Intent intent = new Intent(PhotoActivity.this, MengActivity2.class);
                    intent.putExtra("fromPhoto", true);
                    intent.putExtra("Key", (String)adapter.getItem(selectedPosition));
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_photo_set_wp:
                WallpaperDialog wpDialog = new WallpaperDialog(this, R.style.SettingDialog);
                wpDialog.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickSoundOn, soundId);
                        if(v.getId() == R.id.text_dramond_need_yes ) {
                            WallpaperManager wpm = WallpaperManager.getInstance(PhotoActivity.this);
                            try {
                                // Sets whatever showPreview last decoded; an IOException or
                                // NullPointerException is logged and the success toast is skipped.
                                wpm.setBitmap(currentBitmap);
                                Toast.makeText(PhotoActivity.this, getResources().getString(R.string.wallpaper_settedOk), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                wpDialog.show();
                break;
            case R.id.btn_photo_share:
                ImageLoader.shareImage((String)adapter.getItem(selectedPosition), PhotoActivity.this);
                break;
            case R.id.btn_photo_delete:
                // The delete dialog opens only when the selected path exists on disk;
                // PhotoDeleteClickListener receives this activity and that path.
                if (new File( (String)adapter.getItem(selectedPosition)).exists()) {
                    String m_strpath = (String)adapter.getItem(selectedPosition);
                    DeleteDialog photodeleteDialog = new DeleteDialog(this);
                    photodeleteDialog.imageRes = R.mipmap.photo_delete_title;
                    photodeleteDialog.clickListener = new PhotoDeleteClickListener(PhotoActivity.this,m_strpath);
                    photodeleteDialog.show();
                } else {
                    Toast.makeText(this, "file not exist or not select", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        EventBus.getDefault().register(this);
        // Sound setup comes before the layout, and the preference default turns the click sound
        // on.
        soundId = soundPool.load(this, R.raw.click, 1);
        clickSoundOn =  getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("clickIsSong", true);

        setContentView(R.layout.activity_photo);

        findClickableView(R.id.btn_photo_back, true);

        gridView = (GridView) findViewById(R.id.gridView);
        TextView noDataTip = (TextView) findViewById(R.id.txt_nodata);

        // Lists files under the storage dir plus /myFace2; an empty result hides the grid and
        // leaves adapter null and selectedPosition at -1.
        String[] facePaths = FolderUtil.listFiles(ImageLoader.getStorageDir(getApplicationContext()) + "/myFace2");
        if (facePaths.length > 0) {
            noDataTip.setVisibility(View.GONE);
            adapter = new PhotoAdapter(this, facePaths);
            gridView.setAdapter(adapter);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            gridView.setOnItemClickListener(this);
            // Selection starts at position 0, so edit, share and delete act on the first photo
            // before any tap.
            if (adapter.getCount() > -1) {
                selectedPosition = 0;
            }
        } else {
            gridView.setVisibility(View.GONE);
        }

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        // The banner goes into ad_container whether or not there are photos.
        AdController.showBanner(PhotoActivity.this, adContainer);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        // Runs after super.onDestroy: the pool is released, the preview dialog is dismissed so its
        // window does not outlive the activity, and the bitmap is recycled once and nulled.
        soundPool.release();
        if (previewDialog != null) previewDialog.dismiss();

        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        clickSoundOn = event.enabled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection updates before showPreview, so the buttons in the preview act on the tapped
        // item.
        playSound(clickSoundOn, soundId);

        selectedPosition = position;
        showPreview(position);
        // setSelect gets the tapped cell's ItemImage view to mark it.
        adapter.setSelect(position, view.findViewById(R.id.ItemImage));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
