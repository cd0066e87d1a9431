/*
 * Plays the activity's tap sound, passing its clickSoundOn flag, whenever the arc menu layout
 * reports a click.
 */
package app.listeners;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;
import cn.qz.pastel.syvinex.huawei.ui.view.capricorn.ArcMenu;

public class ArcMenuClickListener implements ArcMenu.onArcLayoutClick {

    final public MengActivity2 activity;


    public ArcMenuClickListener(MengActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void onClick() {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
    }
}
