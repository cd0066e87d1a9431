package app.listeners;

import android.content.DialogInterface;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

/**
 * Plays the tap sound on every dismissal of the dialog it is attached to, whatever the cause.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final MengActivity1 activity;

    public DismissListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
    }
}
