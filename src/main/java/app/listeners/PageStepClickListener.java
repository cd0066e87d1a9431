/*
 * Plays the tap sound, then calls showPrompt with -1 for the left button and 1 for the right
 * button. Any other id only plays the sound, and the step value is the only difference between the
 * two buttons.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

public class PageStepClickListener implements View.OnClickListener {
    private final MengActivity1 activity;

    public PageStepClickListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_left:
                MengActivity1.showPrompt(activity, -1);
                break;
            case R.id.btn_right:
                MengActivity1.showPrompt(activity, 1);
                break;
        }
    }
}
