// Stand-in for the HMS Ads SDK's RewardAdLoadListener: load result of a reward ad; does nothing unless overridden.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
