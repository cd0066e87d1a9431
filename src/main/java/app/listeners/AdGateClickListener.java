/*
 * Shows an interstitial ad on click and, once the ad closes, opens MengActivity2 for a result with
 * request code 1. For a position above zero it first saves the current work, under currentName
 * when that is set or else under a new timestamped photo path in faceDirectory.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.ads.AdController;
import callback.InterstitialCallback;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

/**
 * 插屏广告关闭后按需保存作品，再打开 MengActivity2。
 */
public class AdGateClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final int position;

    public AdGateClickListener(MengActivity1 activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        AdController.showInterstitial(activity, new InterstitialCallback() {
            @Override
            public void onAdClosed() {
                // A position of 0 or below skips saving and only opens the second editor.
                if (position > 0) {
                    if (activity.currentName != null) {
                        activity.saveWork(activity.currentName);
                    } else {
                        // The file name comes from the current time in milliseconds, so each
                        // unnamed save gets its own photo<millis>.jpg file.
                        activity.saveWork(activity.faceDirectory + "/photo" + System.currentTimeMillis() + ".jpg");
                    }
                    activity.startActivityForResult(new Intent(activity, MengActivity2.class), 1);
                } else {
                    activity.startActivityForResult(new Intent(activity, MengActivity2.class), 1);
                }
            }
        });
    }
}
