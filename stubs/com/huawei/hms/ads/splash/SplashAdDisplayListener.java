// Stand-in for the HMS Ads SDK's SplashAdDisplayListener: display events of a splash ad; does nothing unless overridden.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
