/*
 * Reacts to render and user events of a banner express ad: it forwards show, click and failure to
 * AdManager.bannerListener when one is set, shows debug toasts, and on a successful render swaps
 * the rendered view into AdManager.bannerContainer. Listener and container are read from the
 * static fields when the event fires, so they belong to the most recent loadBannerAd call.
 */
package app.ads;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import util.ToastUtil;

public class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    @Override
    public void onAdClicked(View view, int type) {
        Log.e("CSJAds Banner", "onAdClicked type:" + type + ",广告被点击");
        ToastUtil.showDebugToast(AdManager.currentActivity,"广告被点击");
        if (AdManager.bannerListener != null) {
            AdManager.bannerListener.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e("CSJAds Banner", "onAdShow type:" + type + ",广告展示");
        ToastUtil.showDebugToast(AdManager.currentActivity,"广告展示");
        if (AdManager.bannerListener != null) {
            AdManager.bannerListener.onAdOpened();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("CSJAds Banner", "onRenderFail code:" + code + ",onRenderFail");
        // 记录加载时间
        Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - AdManager.loadStartTime));
        ToastUtil.showDebugToast(AdManager.currentActivity, msg + " code:" + code);
        if (AdManager.bannerListener != null) {
            AdManager.bannerListener.onAdFailed(code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("CSJAds Banner", "onRenderSuccess width:" + width + ",height:" + height);
        ToastUtil.showDebugToast(AdManager.currentActivity,"渲染成功");
        if (AdManager.bannerListener != null) {
            AdManager.bannerListener.onAdLoaded();
        }
        // Clearing first leaves the newly rendered banner as the container's only child.
        AdManager.bannerContainer.removeAllViews();
        AdManager.bannerContainer.addView(view);
    }
}
