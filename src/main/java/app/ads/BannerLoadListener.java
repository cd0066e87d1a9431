/*
 * Receives the banner request result from loadBannerAd. On error it empties the container it was
 * given and reports the failure to the shared banner listener; on success it configures only the
 * first returned ad with interaction and dislike listeners, plus a download listener when the
 * interaction type is 4, then starts rendering. The rendered view reaches the screen through
 * BannerInteractionListener.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import text.TextBuilder2;
import util.ToastUtil;

import java.util.List;

public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    public final Activity activity;
    public final FrameLayout container;

    public BannerLoadListener(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("CSJAds Banner", "onError code:" + code + "," + message);
        ToastUtil.showDebugToast(activity, "load error : " + code + ", " + message);
        // Uses the container passed at construction rather than AdManager.bannerContainer, so a
        // failure clears the container of this particular request.
        container.removeAllViews();

        AdStatsListener listener = AdManager.bannerListener;
        if (listener != null) {
            listener.onAdFailed(code);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.e("CSJAds Banner", TextBuilder2.create("onNativeExpressAdLoad size:").append(ads.size()).toString());
        if (ads.size() == 0) {
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        ad.setSlideIntervalTime(30 * 1000);
        // 记录加载时间
        AdManager.loadStartTime = System.currentTimeMillis();
        ad.setExpressInteractionListener(new BannerInteractionListener());
        ad.setDislikeCallback(AdManager.currentActivity, new DislikeListener());

        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new BannerDownloadListener());
        }

        ad.render();
    }
}
