/*
 * On the right button, plays the tap sound, then posts a task on the canvas view that runs after
 * 330 milliseconds, resets the editor with resetBtn(null) and plays the coin sound. Any other id
 * only plays the tap sound.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class ResetClickListener implements View.OnClickListener {
    private final MengActivity2 activity;

    public ResetClickListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (v.getId() == R.id.btn_right) {
            activity.canvasView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.resetBtn(null);
                    activity.playSound(activity.clickSoundOn, activity.soundCoin);
                }
            }, 330);
        }
    }
}
