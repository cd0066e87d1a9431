package app.listeners;

import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

import com.huawei.hms.ads.splash.SplashAdDisplayListener;

/**
 * Display callbacks do nothing. The activity argument is not kept.
 */
public class SplashDisplayListener extends SplashAdDisplayListener {
    public SplashDisplayListener(SplashActivity activity) {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClick() {
    }
}
