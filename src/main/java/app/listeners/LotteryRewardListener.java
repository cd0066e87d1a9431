/*
 * Drives a LotteryActivity through the reward ad lifecycle through its shared fields. onRewarded
 * raises the saved progress and sets pendingReward; onRewardAdOpened clears it, so only a reward
 * that arrives after the ad opens survives to onRewardAdClosed, which then starts the prize spin
 * or coin counter. statsReporter is made on the first load and gets load, open, close, failure and
 * reward-time events.
 */
package app.listeners;

import app.ads.AdController;
import app.ads.AdTimingListener;

import text.TextBuilder2;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.LotteryActivity;

import util.AppUtils;
import util.PrefsStore;
import util.ToastUtil;

import callback.RewardCallback;

import java.util.HashMap;

public class LotteryRewardListener implements RewardCallback {

    public final LotteryActivity activity;

    public LotteryRewardListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded(Object reward) {
        // reward must not be null; this call throws if it is.
        reward.toString();
        ToastUtil.show(activity, "onRewarded");
        // The progress shown and saved is the stored "process" plus 10, wrapped to 0 above 100.
        activity.progress = activity.progressView.getProgress() + 10;
        if (activity.progress > 100)
            activity.progress = 0;
        activity.progressView.setProgress(activity.progress);

        // The stored value, not the bar, sets the result: stored 95 gives 105 and wraps to 0,
        // while stored 90 gives 100 and is kept.
        activity.progress = PrefsStore.getInt(activity, "process", 0) + 10;
        if (activity.progress > 100)
            activity.progress = 0;
        activity.progressView.setProgress(activity.progress);

        PrefsStore.putInt(activity, "process", activity.progress);
        if (activity.statsReporter != null)
            activity.statsReporter.markRewardTime();
        activity.pendingReward = true;
        return;
    }

    @Override
    public void onRewardAdShowFailed(int errorCode) {
        AppUtils.showText(activity, R.string.open_ad_failed_ad_no_fill);
        return;
    }

    @Override
    public void onRewardAdLoaded() {
        if (activity.statsReporter == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("OP_ACT", TextBuilder2.create("").append(activity.getLocalClassName()).toString());
            params.put("OP_NAME", "OP_NAME");
            params.put("OP_DETAIL", "OP_DETAIL");
            params.put("ADS_TYPE", "Rewarded");
            activity.statsReporter = new AdTimingListener(params);
        }
        activity.statsReporter.onAdLoaded();
        return;
    }

    @Override
    public void onRewardAdClosed() {
        // The next reward ad is requested as soon as this one closes, before the reward is
        // handled.
        AdController.loadRewardAd(this.activity, activity.rewardAd, activity.rewardCallback);
        if (activity.statsReporter != null)
            activity.statsReporter.onAdClosed();
        if (activity.pendingReward) {
            // A negative pendingCoins starts a spin on the prize from picker.pick(); zero or more
            // runs the coin counter with that amount.
            if (activity.pendingCoins < 0) {
                activity.startSpin(activity.picker.pick());
            } else
                activity.startCoinCounter(activity.pendingCoins);
        }
        activity.pendingReward = false;
        return;
    }

    @Override
    public void onRewardAdFailedToLoad(int errorCode) {
        if (activity.statsReporter != null)
            activity.statsReporter.onAdFailed(errorCode);
        return;
    }

    @Override
    public void onRewardAdOpened() {
        if (activity.statsReporter != null)
            activity.statsReporter.onAdOpened();
        activity.pendingReward = false;
        return;
    }
}
