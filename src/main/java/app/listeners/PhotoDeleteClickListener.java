package app.listeners;

import android.view.View;

import util.FileUtils;
import util.ImageLoader;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.PhotoActivity;

import java.io.File;

/**
 * On btn_right, deletes the photo at path, then reloads the list from the myFace2 directory and
 * keeps the preview on a valid item.
 */
public class PhotoDeleteClickListener implements View.OnClickListener {
    private final PhotoActivity activity;
    private final String path;

    public PhotoDeleteClickListener(PhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundId);
        switch (v.getId()) {
            case R.id.btn_right:
                //删除选中图片
                Boolean succeed = false;
                File f = new File(path);
                // A missing file leaves succeed false, so the list and preview are left untouched.
                if (f.exists())
                    succeed = f.delete();
                if (succeed)//刷新当前图片
                {
                    String dir = ImageLoader.getStorageDir(activity.getApplicationContext()) + "/myFace2";
                    activity.adapter.setPaths(FileUtils.listFiles(dir));
                    // If the deleted photo was last, the selection moves back to the new last
                    // index. For example, with 3 photos and index 2 selected, the count drops to 2
                    // and the selection becomes 1. An empty list shows no preview, hides the grid
                    // and shows the no-data tip again.
                    if (activity.adapter.getCount() > activity.selectedPosition)
                        activity.showPreview(activity.selectedPosition);
                    else if (activity.adapter.getCount() > 0)
                        activity.showPreview(activity.selectedPosition = activity.adapter.getCount() - 1);
                    else {
                        activity.gridView.setVisibility(View.GONE);
                        activity.findViewById(R.id.txt_nodata).setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }
}
