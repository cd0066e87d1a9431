package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

public class ActionClickListener2 implements View.OnClickListener {
    private final MengActivity1 activity;

    public ActionClickListener2(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click plays the tap sound; only btn_right opens the options dialog.
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_right:
                activity.showOptionsDialog();
                break;
        }
    }
}
