/*
 * Sends the splash activity on to the main screen through goToMain when the splash ad fails to
 * load or is dismissed. A successful load does nothing here.
 */
package app.listeners;

import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

import com.huawei.hms.ads.splash.SplashView;

public class SplashLoadListener extends SplashView.SplashAdLoadListener {
    private final SplashActivity activity;

    public SplashLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.goToMain();
    }

    @Override
    public void onAdDismissed() {
        activity.goToMain();
    }
}
