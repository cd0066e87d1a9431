/*
 * Drives the splash screen from the TT splash ad callbacks. An error or timeout shows a toast and
 * moves on through startMainAndFinish, and a loaded ad replaces the contents of adContainer with
 * the ad's view. The interaction listener then shows toasts for clicks and shows, and leaves for
 * the main screen when the ad is skipped or its countdown ends.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.MainThread;

import util.ToastUtil;

import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * TT 开屏广告回调。
 */
public class TtSplashAdListener implements TTAdNative.SplashAdListener {
    private final SplashActivity activity;

    public TtSplashAdListener(SplashActivity activity) {
        this.activity = activity;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        ToastUtil.show(activity, message);
        SplashActivity.startMainAndFinish(activity);
    }

    @MainThread
    @Override
    public void onTimeout() {
        ToastUtil.show(activity, "开屏广告加载超时");
        SplashActivity.startMainAndFinish(activity);
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd splashAd) {
        // All pending postHandler callbacks and messages are dropped as soon as a load result
        // arrives, before the null check.
        activity.postHandler.removeCallbacksAndMessages(null);
        if (splashAd == null) {
            return;
        }
        View splashView = splashAd.getSplashView();
        // The old views are removed first so that only this ad's view is in the container.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(splashView);
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                ToastUtil.show(activity, "开屏广告点击");
            }

            @Override
            public void onAdShow(View view, int i) {
                ToastUtil.show(activity, "开屏广告展示");
            }

            @Override
            public void onAdSkip() {
                ToastUtil.show(activity, "开屏广告跳过");
                SplashActivity.startMainAndFinish(activity);
            }

            @Override
            public void onAdTimeOver() {
                ToastUtil.show(activity, "开屏广告倒计时结束");
                SplashActivity.startMainAndFinish(activity);
            }
        });
    }
}
