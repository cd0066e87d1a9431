/*
 * Reports each stage of a reward ad to a screen; load and show failures carry the SDK's integer
 * error code, and onRewarded arrives separately from onRewardAdClosed.
 */
package callback;

/**
 * What a screen hears about its reward ad, from the HMS ad (AdController) and the TT video
 * (RewardVideoLoader) alike.
 */
public interface RewardCallback {
    void onRewardAdLoaded();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdOpened();

    void onRewardAdShowFailed(int errorCode);

    /**
     * The user earned the reward; reward is the SDK's description of it.
     */
    void onRewarded(Object reward);

    void onRewardAdClosed();
}
