/*
 * Receives the rewarded ad events for the first editor and keeps its ad helper, reward flags and
 * coin balance in step. rewardPending is cleared when the ad opens and set once the reward is
 * granted. On close, busy chooses between showing the unlocked item's preview and the coin paths,
 * and the reward flags and rewardMode are then reset for the next ad. The ad helper is created on
 * the first load with fixed report parameters, and it then receives the open, load, fail, reward
 * and close calls.
 */
package app.listeners;

import android.graphics.drawable.AnimationDrawable;

import app.ads.AdController;
import app.ads.AdTimingListener;
import callback.RewardCallback;
import text.TextBuilder2;
import util.AppUtils;
import util.PrefsStore;
import util.ToastUtil;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import java.util.HashMap;
import java.util.Timer;

/**
 * 激励广告回调：记录奖励是否已发放，并在广告关闭后按触发场景解锁物品或发放金币。
 */
public class RewardAdListener implements RewardCallback {
    private final MengActivity1 activity;

    public RewardAdListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardAdOpened() {
        if (activity.adHelper != null) {
            activity.adHelper.onAdOpened();
        }
        activity.rewardPending = false;
    }

    @Override
    public void onRewarded(Object reward) {
        reward.toString();
        ToastUtil.show(activity, "onRewarded");
        if (activity.adHelper != null) {
            activity.adHelper.markRewardTime();
        }
        activity.rewardPending = true;
        if (activity.busy) {
            MengActivity1.applyUnlockedItem(activity);
        } else {
            int balance = PrefsStore.getInt(activity.getApplicationContext(), "coin", 0);
            // The coins are stored as soon as the reward arrives, so the animation on close counts
            // toward a total that already includes them.
            PrefsStore.putInt(activity.getApplicationContext(), "coin", balance + activity.rewardType);
        }
    }

    @Override
    public void onRewardAdShowFailed(int errCode) {
        AppUtils.showText(activity, R.string.open_ad_failed_ad_no_fill);
    }

    @Override
    public void onRewardAdLoaded() {
        if (activity.adHelper == null) {
            HashMap<String, String> params = new HashMap();
            params.put("OP_ACT", TextBuilder2.create("").append(activity.getLocalClassName())
                    .toString());
            params.put("OP_NAME", "OP_NAME");
            params.put("OP_DETAIL", "OP_DETAIL");
            params.put("ADS_TYPE", "Rewarded");
            activity.adHelper = new AdTimingListener(params);
        }
        activity.adHelper.onAdLoaded();
    }

    @Override
    public void onRewardAdFailedToLoad(int errCode) {
        if (activity.adHelper != null) {
            activity.adHelper.onAdFailed(errCode);
        }
    }

    @Override
    public void onRewardAdClosed() {
        // A fresh reward ad is requested as soon as this one closes, so the next request has one
        // loading.
        activity.rewardAd = AdController.loadRewardAd(activity, activity.rewardAd, activity.rewardCallback);
        if (activity.adHelper != null) {
            activity.adHelper.onAdClosed();
        }

        if (activity.busy) {
            activity.busy = false;
            if (activity.rewardPending) {
                MengActivity1.showPreviewDialog(activity);
            }
        } else if (activity.rewardType > 0 && activity.afterTimerReward &&
                !activity.rewardPending) {
            activity.startCoinTimer(activity.rewardType / 2);
        } else if (activity.rewardPending) {
            int totalCoins = PrefsStore.getInt(activity.getApplicationContext(), "coin", 0);
            int count = activity.rewardType;
            activity.coinBtn.setBackgroundResource(R.drawable.gifticon);
            activity.coinAnimation = (AnimationDrawable) activity.coinBtn.getBackground();
            activity.coinAnimation.start();

            activity.coinTicks = 0;
            // The count spreads over about one second. With rewardType 20, ticks come every 50 ms
            // and count from totalCoins - 20 up to totalCoins. The integer division gives 333 ms
            // for a rewardType of 3.
            final int interval = 1000 / count;
            final Timer timer = new Timer();
            timer.schedule(new CoinCountTimerTask(activity, totalCoins - count, count, timer), interval, interval);
            AppUtils.playSoundOnce(activity, R.raw.gold);
        }
        activity.rewardPending = false;
        activity.afterTimerReward = false;
        activity.rewardMode = 0;
    }
}
