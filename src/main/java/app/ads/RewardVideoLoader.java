/*
 * Handles the result of a rewarded-video load for one activity. A load failure goes to
 * AdManager.rewardCallback; a successful load stores the ad in AdManager.rewardVideoAd, where
 * showRewardVideo finds it, and attaches interaction and download listeners to it. Closing the
 * video posts a RewardClosedEvent on the default EventBus and clears the stored ad, so another
 * load is needed before the next show. Each handler reads AdManager.rewardCallback when its event
 * fires, so events reach whatever callback was stored most recently, usually by showRewardVideo.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.greenrobot.eventbus.EventBus;

import callback.RewardCallback;
import event.RewardClosedEvent;
import logging.DownloadLogUtil;
import util.ToastUtil;

public class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
    /**
     * Used for the debug toasts of this loader and of the listeners it attaches.
     */
    public final Activity activity;

    public RewardVideoLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("CSJAds Reward", "onError code:" + i + ",message:" + s);
        ToastUtil.showDebugToast(activity, s);
        // Copied into a local before the null check, as in the other handlers, so the checked
        // reference and the called one are the same even if the static field changes in between.
        RewardCallback cb = AdManager.rewardCallback;
        if (cb != null) {
            cb.onRewardAdFailedToLoad(i);
        }
    }

    /**
     * Neither cached overload stores the ad; only onRewardVideoAdLoad makes it available to
     * showRewardVideo.
     */
    @Override
    public void onRewardVideoCached() {
        Log.e("CSJAds Reward", "onRewardVideoCached");
        ToastUtil.showDebugToast(activity,"rewardVideoAd video cached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        ToastUtil.showDebugToast(activity,"rewardVideoAd video cached");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.e("CSJAds Reward", "onRewardVideoAdLoad");
        ToastUtil.showDebugToast(activity,"rewardVideoAd loaded");
        // The callback is told before the ad is stored below, so inside onRewardAdLoaded
        // AdManager.rewardVideoAd still holds its previous value.
        RewardCallback cb = AdManager.rewardCallback;
        if (cb != null) {
            cb.onRewardAdLoaded();
        }

        AdManager.rewardVideoAd = ad;

        AdManager.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.e("CSJAds Reward", "onAdShow");
                ToastUtil.showDebugToast(activity, "rewardVideoAd show");
                RewardCallback c = AdManager.rewardCallback;
                if (c != null) {
                    c.onRewardAdOpened();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e("CSJAds Reward", "onAdVideoBarClick");
                ToastUtil.showDebugToast(activity,"rewardVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.e("CSJAds Reward", "onAdClose");
                ToastUtil.showDebugToast(activity,"rewardVideoAd close");
                EventBus.getDefault().post(new RewardClosedEvent());

                // After this, showRewardVideo shows its toast and returns false until the next
                // successful load.
                AdManager.rewardVideoAd = null;
            }

            @Override
            public void onVideoComplete() {
                Log.e("CSJAds Reward", "onVideoComplete");
                ToastUtil.showDebugToast(activity,"rewardVideoAd complete");
            }

            @Override
            public void onVideoError() {
                Log.e("CSJAds Reward", "onVideoError");
                ToastUtil.showDebugToast(activity,"onVideoError complete");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.e("CSJAds Reward", "onRewardVerify");
                ToastUtil.showDebugToast(activity,"verify:"+rewardVerify+" amount:"+rewardName +" name:"+errorMsg);
                // Only rewardName reaches the callback, and onRewarded runs on every verify event;
                // rewardVerify appears only in the debug toast.
                RewardCallback c = AdManager.rewardCallback;
                if (c != null) {
                    c.onRewarded(rewardName);
                }
             }

            @Override
            public void onSkippedVideo() {
                Log.e("CSJAds Reward", "onSkippedVideo");
                ToastUtil.showDebugToast(activity,"onSkippedVideo complete");
            }

        });
        // This download listener only logs each stage; unlike the banner and interstitial ones it
        // shows no toasts and does not touch AdManager.downloadStarted.
        AdManager.rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.e("CSJAds Reward", "onIdle ");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                DownloadLogUtil.log("onDownloadActive fileName:", fileName, ",appName:", appName, "CSJAds Reward");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                DownloadLogUtil.log("onDownloadPaused fileName:", fileName, ",appName:", appName, "CSJAds Reward");
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                DownloadLogUtil.log("onDownloadFailed fileName:", fileName, ",appName:", appName, "CSJAds Reward");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DownloadLogUtil.log("onDownloadFinished fileName:", fileName, ",appName:", appName, "CSJAds Reward");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                DownloadLogUtil.log("onInstalled fileName:", fileName, ",appName:", appName, "CSJAds Reward");
            }
        });
    }
}
