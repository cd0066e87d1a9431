/*
 * Plays the tap sound when a dialog is dismissed, on whichever editor the listener was built for.
 * Each constructor stores one activity and nulls the other, and onDismiss takes the editor 2 path
 * whenever activity2 is non-null.
 */
package app.listeners;

import android.content.DialogInterface;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class DismissListener implements DialogInterface.OnDismissListener {
    private final MengActivity1 activity;
    /** Set, instead of activity, for editor 2's dialogs. */
    private final MengActivity2 activity2;

    public DismissListener(MengActivity1 activity) {
        this.activity = activity;
        this.activity2 = null;
    }

    public DismissListener(MengActivity2 activity2) {
        this.activity = null;
        this.activity2 = activity2;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity2 != null) {
            activity2.playSound(activity2.clickSoundOn, activity2.soundTap);
            // The return keeps the null activity field from being used.
            return;
        }
        activity.playSound(activity.clickSoundOn, activity.soundTap);
    }
}
