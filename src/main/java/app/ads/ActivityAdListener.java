/*
 * Forwards each HMS ad callback to a shared AdStatsListener, always after the superclass call, so
 * stats are recorded for this ad. Closing or leaving the ad also calls InterstitialLoader.load
 * with the host activity. On close, a pending close callback and a pending intent held in
 * InterstitialLoader's static fields are each run once and then cleared.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ads.AdListener;

import callback.InterstitialCallback;

public class ActivityAdListener extends AdListener {
    /**
     * Shared stats recorder; each callback here forwards to it, so its timestamps and counters
     * follow this ad's events.
     */
    public final AdStatsListener statsListener;
    public final Activity hostActivity;

    public ActivityAdListener(final AdStatsListener listener, Activity activity) {
        super();
        this.statsListener = listener;
        this.hostActivity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        statsListener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        statsListener.onAdClosed();

        // Runs only after the stats listener has handled the close. The pending callback and
        // intent are read after this call.
        InterstitialLoader.load(this.hostActivity);
        InterstitialCallback closeListener = InterstitialLoader.closeListener;
        if (closeListener != null) {
            closeListener.onAdClosed();
            // Cleared after use so a later close does not call the same callback again.
            InterstitialLoader.closeListener = null;
        }
        Intent intent = InterstitialLoader.intent;
        if (intent != null) {
            hostActivity.startActivity(intent);
            // Cleared so the intent is started only once, by the first close that finds it.
            InterstitialLoader.intent = null;
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        statsListener.onAdFailed(errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        statsListener.onAdImpression();
    }

    @Override
    public void onAdLeave() {
        super.onAdLeave();
        statsListener.onAdLeave();

        // Leaving the ad also calls load, but unlike onAdClosed it does not touch the pending
        // callback or intent.
        InterstitialLoader.load(hostActivity);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        statsListener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        statsListener.onAdOpened();
    }
}
