/*
 * Handles the right-hand button of an editor dialog by playing the tap sound and then opening the
 * options dialog on editor 1 or the purchase dialog on editor 2. Each constructor stores one
 * activity and sets the other to null, and onClick picks the path by whether activity2 is
 * non-null.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class ActionClickListener2 implements View.OnClickListener {
    private final MengActivity1 activity;
    /** Set, instead of activity, on editor 2, whose shop dialog is showPurchaseDialog. */
    private final MengActivity2 activity2;

    public ActionClickListener2(MengActivity1 activity) {
        this.activity = activity;
        this.activity2 = null;
    }

    public ActionClickListener2(MengActivity2 activity2) {
        this.activity = null;
        this.activity2 = activity2;
    }

    @Override
    public void onClick(View v) {
        if (activity2 != null) {
            activity2.playSound(activity2.clickSoundOn, activity2.soundTap);
            if (v.getId() == R.id.btn_right) {
                activity2.showPurchaseDialog();
            }
            // Returning here keeps the editor 1 path, whose activity field is null in this case,
            // from running.
            return;
        }
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_right:
                activity.showOptionsDialog();
                break;
        }
    }
}
