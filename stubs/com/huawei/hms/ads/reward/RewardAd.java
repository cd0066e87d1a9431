// Stand-in for the HMS Ads SDK's RewardAd: loads at once; showing reports opened, rewarded, closed in order.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public final String adId;
    private boolean loaded;
    private boolean destroyed;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onRewardAdFailedToLoad(-1);
                    return;
                }
                loaded = true;
                listener.onRewardedLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad shows once; a second show needs a new load. It grants one unit of the ad's reward. */
    public void show(Activity activity, final RewardAdStatusListener listener) {
        final boolean wasLoaded = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!wasLoaded) {
                    listener.onRewardAdFailedToShow(-1);
                    return;
                }
                listener.onRewardAdOpened();
                // The reward's name is the ad id and its amount is 1 here; the HMS SDK gives the
                // reward configured for the ad unit.
                listener.onRewarded(new Reward(adId, 1));
                listener.onRewardAdClosed();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
