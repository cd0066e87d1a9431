/*
 * On the left button, plays the tap sound and reapplies the activity's selectedColors to a copy of
 * the selected slots on the page now shown. Any other view id only plays the sound.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import java.util.ArrayList;

public class FavoriteClickListener implements View.OnClickListener {
    private final MengActivity1 activity;

    public FavoriteClickListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_left:
                ArrayList<Integer> slots = new ArrayList();
                slots.addAll(activity.selectedSences);
                activity.applyColorSet(activity.selectedColors, null, null, slots, 0,
                        activity.viewPager.getCurrentItem());
                break;
        }
    }
}
