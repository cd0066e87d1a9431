/*
 * Handles render and user events for one interstitial express ad, forwarding them to
 * AdManager.interstitialListener and to debug toasts. It keeps the ad it was created for, so a
 * successful render can publish that ad as AdManager.interstitialExpressAd, which
 * loadInterstitialAd had set to null. Dismissal notifies the callback and listener, then requests
 * the next interstitial.
 */
package app.ads;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import util.ToastUtil;

public class InterstitialAdListener implements TTNativeExpressAd.AdInteractionListener {

    public final TTNativeExpressAd expressAd;

    public InterstitialAdListener(TTNativeExpressAd ad) {
        this.expressAd = ad;
    }

    /**
     * Dismissal always starts a new load for currentActivity, which only loadBannerAd sets. That
     * load passes no callback, so no callback is called on later dismissals until something
     * assigns one again.
     */
    @Override
    public void onAdDismiss() {
        Log.e("CSJAds Interstitial", "onAdDismiss ,广告关闭");
        ToastUtil.showDebugToast(AdManager.currentActivity, "广告关闭");
        // Both are notified before the reload, because loadInterstitialAd overwrites
        // interstitialCallback with null and interstitialListener with a new instance; notifying
        // afterwards would reach the wrong objects.
        if (AdManager.interstitialCallback != null) {
            AdManager.interstitialCallback.onAdClosed();
        }
        if (AdManager.interstitialListener != null) {
            AdManager.interstitialListener.onAdClosed();
        }
        // 广告关闭后重新拉取
        AdManager.loadInterstitialAd(AdManager.currentActivity, null);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("CSJAds Interstitial", "onRenderSuccess width:" + width + ",height:" + height);
        ToastUtil.showDebugToast(AdManager.currentActivity, "渲染成功");
        // The only non-null assignment of this field, so it holds an ad only after that ad's
        // render has succeeded.
        AdManager.interstitialExpressAd = expressAd;
        if (AdManager.interstitialListener != null) {
            AdManager.interstitialListener.onAdLoaded();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e("CSJAds Interstitial", "onAdShow type:" + type + ",广告展示");
        ToastUtil.showDebugToast(AdManager.currentActivity, "广告展示");
        if (AdManager.interstitialListener != null) {
            AdManager.interstitialListener.onAdOpened();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("CSJAds Interstitial", "onRenderFail code:" + code + ",onRenderFail");
        // 记录加载时间
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - AdManager.loadStartTime));
        ToastUtil.showDebugToast(AdManager.currentActivity, msg + " code:" + code);
        if (AdManager.interstitialListener != null) {
            AdManager.interstitialListener.onAdFailed(code);
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.e("CSJAds Interstitial", "onAdClicked type:" + type + ",广告被点击");
        ToastUtil.showDebugToast(AdManager.currentActivity, "广告被点击");
        if (AdManager.interstitialListener != null) {
            AdManager.interstitialListener.onAdClicked();
        }
    }
}
