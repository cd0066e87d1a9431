// Stand-in for the HMS Ads SDK's AdListener: ad events of a banner or interstitial; each does nothing unless overridden.
package com.huawei.hms.ads;

public class AdListener {
    public AdListener() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
