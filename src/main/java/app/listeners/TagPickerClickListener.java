/*
 * Opens a digit dialog for the tag buttons 6 to 12, showing the int stored in the button's tag,
 * and handles the dialog's two buttons. Both buttons store index + 1, wrapped to 0, under
 * loginDay, dismiss the dialog and set the flag under getDateKey(0). The left button asks for a
 * rewarded ad worth twice the number, and the right button counts the number straight into the
 * coins with startCoinTimer.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.ads.AdController;
import p.DigitTextDialog;
import util.ImageLoader;
import util.PrefsStore;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

public class TagPickerClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final int index;

    public TagPickerClickListener(MengActivity1 activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_tag6:
            case R.id.btn_tag7:
            case R.id.btn_tag8:
            case R.id.btn_tag9:
            case R.id.btn_tag10:
            case R.id.btn_tag11:
            case R.id.btn_tag12:
                int num = (int) v.getTag();
                DigitTextDialog digitTextDialog = new DigitTextDialog(activity, StringUtils.concat(num, ""));
                digitTextDialog.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.playSound(activity.clickSoundOn, activity.soundTap);
                        // The stored value wraps after seven steps. Index 5 stores 6, and index 6
                        // becomes 7, which is above 6 and is stored as 0.
                        int idx = index + 1;
                        if (idx > 6) {
                            idx = 0;
                        }
                        switch (v.getId()) {
                            case R.id.btn_left:
                                // Without a ready reward ad, only a toast is shown: the dialog
                                // stays open and nothing is stored.
                                if (!AdController.canShowReward(activity, activity.rewardAd)) {
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
                                    break;
                                }
                                PrefsStore.putInt(activity.getBaseContext(), "loginDay", idx);
                                digitTextDialog.dismiss();
                                // These flags are set before the request so that
                                // RewardAdListener's close handler takes its afterTimerReward path
                                // when no reward was granted.
                                activity.afterTimerReward = true;
                                activity.rewardMode = 1;
                                MengActivity1.requestReward(activity, num * 2);
                                // Both buttons store loginDay and set getDateKey(0) to true.
                                PrefsStore.putBoolean(activity.getApplicationContext(), ImageLoader.getDateKey(0), true);
                                break;
                            case R.id.btn_right:
                                PrefsStore.putInt(activity.getBaseContext(), "loginDay", idx);
                                digitTextDialog.dismiss();
                                activity.startCoinTimer(num);
                                PrefsStore.putBoolean(activity.getApplicationContext(), ImageLoader.getDateKey(0), true);
                                break;
                        }
                    }
                };
                digitTextDialog.show();
                break;
        }
    }
}
