/*
 * Routes view clicks from a MengActivity2 screen back into that activity's sound and color
 * methods, using its shared state: clickSoundOn, clickedColors, currentSences and the pager
 * position.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import java.util.ArrayList;

public class ActionClickListener implements View.OnClickListener {

    final public MengActivity2 activity;


    public ActionClickListener(MengActivity2 activity) {
        this.activity = activity;
    }


    /**
     * Every click plays the tap sound. Only the favourite button (btn_left) also acts.
     */
    @Override
    public void onClick(final View view) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        if (view.getId() == R.id.btn_left) {
            // applyColors gets a fresh list holding the entries of currentSences, not the
            // activity's own list, and the pager's current page as its last argument.
            ArrayList<Integer> sences = new ArrayList<Integer>();
            sences.addAll(activity.currentSences);
            activity.applyColors(activity.clickedColors, null, null, sences, 0,
                    activity.viewPager.getCurrentItem());
            return;
        }
        return;
    }
}
