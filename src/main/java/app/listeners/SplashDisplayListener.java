package app.listeners;

import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

import com.huawei.hms.ads.splash.SplashAdDisplayListener;

/**
 * Display callbacks only read initialValue. The activity argument is not kept.
 */
public class SplashDisplayListener extends SplashAdDisplayListener {
    public SplashDisplayListener(SplashActivity activity) {
    }

    @Override
    public void onAdShowed() {
        int i = SplashActivity.initialValue;
    }

    @Override
    public void onAdClick() {
        int i = SplashActivity.initialValue;
    }
}
