/*
 * On the prompt's OK button, saves the second editor's state to a new timestamped path under
 * faceDirectory + "2". When fromSave is set, it clears that flag and saves under lastSavedKey
 * instead. Every click plays the tap sound.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class SaveClickListener implements View.OnClickListener {
    private final MengActivity2 activity;

    public SaveClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() == R.id.prompt_ok) {
            if (!activity.fromSave) {
                activity.saveState(activity.faceDirectory + "2/photo" + System.currentTimeMillis() + ".jpg");
            } else {
                activity.fromSave = false;
                activity.saveState(activity.lastSavedKey);
            }
        }
    }
}
