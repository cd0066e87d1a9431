/*
 * Passes each HMS ad callback straight to the wrapped AdStatsListener, always after the superclass
 * call, and adds nothing else. Unlike ActivityAdListener, closing or leaving the ad triggers no
 * reload and starts no activity.
 */
package app.ads;

import com.huawei.hms.ads.AdListener;

public class DelegatingAdListener extends AdListener {
    /**
     * Every callback of this listener is forwarded to this one instance, so it must not be null.
     */
    public final AdStatsListener statsListener;

    public DelegatingAdListener(final AdStatsListener listener) {
        super();
        this.statsListener = listener;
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
