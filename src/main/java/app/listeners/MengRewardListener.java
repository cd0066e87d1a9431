/*
 * Drives a MengActivity2 through the reward ad lifecycle for two flows chosen by isLoading:
 * unlocking a pending item or paying out pendingCoins. onRewarded does the unlock or coin credit
 * and sets rewardPending; onRewardAdOpened clears that flag, and onRewardAdClosed reloads the next
 * ad, then shows the unlock preview or animates the coins before resetting rewardPending and
 * autoTimerActive. adHelper is made on the first load and gets the ad events.
 */
package app.listeners;

import android.graphics.drawable.AnimationDrawable;

import app.ads.AdController;
import app.ads.AdTimingListener;

import text.TextBuilder2;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import util.AppUtils;
import util.PrefsStore;
import util.ToastUtil;

import callback.RewardCallback;

import java.util.HashMap;
import java.util.Timer;

public class MengRewardListener implements RewardCallback {

    public final MengActivity2 activity;

    public MengRewardListener(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded(Object reward) {
        // reward must not be null; this call throws if it is.
        reward.toString();
        ToastUtil.show(activity, "onRewarded");
        if (activity.adHelper != null)
            activity.adHelper.markRewardTime();
        activity.rewardPending = true;
        if (activity.isLoading)  {
            MengActivity2.unlockPendingItem(activity);
        } else {
            // The coins are credited as soon as the reward arrives, so the count shown on close
            // starts from the balance minus pendingCoins.
            int coins = PrefsStore.getInt(activity.getApplicationContext(), "coin", 0);
            PrefsStore.putInt(activity.getApplicationContext(), "coin", coins + activity.pendingCoins);
        }
        return;
    }

    @Override
    public void onRewardAdShowFailed(int errorCode) {
        AppUtils.showText(activity, R.string.open_ad_failed_ad_no_fill);
        return;
    }

    @Override
    public void onRewardAdLoaded() {
        if (activity.adHelper == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("OP_ACT", TextBuilder2.create("").append(activity.getLocalClassName()).toString());
            params.put("OP_NAME", "OP_NAME");
            params.put("OP_DETAIL", "OP_DETAIL");
            params.put("ADS_TYPE", "Rewarded");
            activity.adHelper = new AdTimingListener(params);
        }
        activity.adHelper.onAdLoaded();
        return;
    }

    @Override
    public void onRewardAdClosed() {
        AdController.loadRewardAd(activity, activity.rewardAd, activity.rewardCallback);
        if (activity.adHelper != null)
            activity.adHelper.onAdClosed();
        if (activity.isLoading) {
            activity.isLoading = false;
            if (activity.rewardPending)
                MengActivity2.showUnlockPreview(activity);
        } else {
            // When autoTimerActive is set and no reward came, the coin animation runs with half of
            // pendingCoins, rounded down: 41 gives 20.
            if (activity.pendingCoins > 0 && activity.autoTimerActive && !activity.rewardPending) {
                activity.startCoinAnimation(activity.pendingCoins / 2);
            } else if (activity.rewardPending) {
                int coins = PrefsStore.getInt(activity.getApplicationContext(), "coin", 0);
                activity.rewardIcon.setBackgroundResource(R.drawable.gifticon);
                activity.rewardAnimation = (AnimationDrawable)activity.rewardIcon.getBackground();
                activity.rewardAnimation.start();
                activity.animFrames = 0;
                // The counter ticks every 1000 / pendingCoins ms from the balance before the
                // credit: a balance of 100 with 20 pending ticks every 50 ms starting at 80.
                int k = 1000 / activity.pendingCoins;
                Timer timer =  new Timer();
                CoinCountTimerTask countTask = new CoinCountTimerTask(activity, coins - activity.pendingCoins, activity.pendingCoins, timer);
                timer.schedule(countTask, k, k);
                AppUtils.playSoundOnce(activity, R.raw.gold);
            }
        }
        // Both flags are cleared on every close, so a later ad does not reuse this ad's reward or
        // timer state.
        activity.rewardPending = false;
        activity.autoTimerActive = false;
        return;
    }

    @Override
    public void onRewardAdFailedToLoad(int errorCode) {
        if (activity.adHelper != null)
            activity.adHelper.onAdFailed(errorCode);
        return;
    }

    @Override
    public void onRewardAdOpened() {
        if (activity.adHelper != null)
            activity.adHelper.onAdOpened();
        activity.rewardPending = false;
        return;
    }
}
