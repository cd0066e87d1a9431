/*
 * Requests banner and interstitial express ads through the ad SDK and plays a loaded rewarded
 * video, keeping shared ad state in public static fields that the listener classes read and write.
 * A banner load records the activity and container, BannerLoadListener renders the first returned
 * ad, and BannerInteractionListener puts the rendered view into the container. An interstitial
 * load clears the previous ad and renders the first result, which InterstitialAdListener publishes
 * only after rendering succeeds. Each field holds only the latest request's values, so a new load
 * sends later events of older ads to its own listener or callback.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import callback.InterstitialCallback;
import callback.RewardCallback;
import text.TextBuilder2;
import util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class AdManager {
    /**
     * Assigned only in loadBannerAd; listeners use it for toasts and the dislike dialog, and
     * InterstitialAdListener reloads with it, so it is null until a banner has been requested.
     */
    public static Activity currentActivity;
    /**
     * Filled by RewardVideoLoader when a video loads and set back to null when it closes;
     * showRewardVideo plays it only while it is non-null.
     */
    public static TTRewardVideoAd rewardVideoAd = null;
    public static TTNativeExpressAd interstitialExpressAd;       //插屏大图广告
    public static AdStatsListener bannerListener;
    public static AdStatsListener interstitialListener;
    public static FrameLayout bannerContainer;
    public static InterstitialCallback interstitialCallback;
    public static RewardCallback rewardCallback;
    /**
     * Epoch milliseconds when the latest banner or interstitial ad list arrived; both render-fail
     * handlers log the time elapsed since it.
     */
    public static long loadStartTime;
    /**
     * Reset on each banner load; the first active update seen by either download listener sets it,
     * so the in-progress toast shows once until the next banner load.
     */
    public static boolean downloadStarted = false;
    /**
     * Width in dp, 0 until the first interstitial load measures the display, then cached for later
     * loads.
     */
    public static int screenWidthDp;

    public static void loadBannerAd(Activity activity, FrameLayout container) {
        HashMap<String, String> param = new HashMap<>();
        param.put("OP_ACT", TextBuilder2.create("").append(activity.getLocalClassName()).toString());
        param.put("OP_NAME", "OP_NAME");
        param.put("OP_DETAIL", "OP_DETAIL");
        param.put("ADS_TYPE", "Banner");
        AdManager.bannerListener = new AdStatsListener(param);

        currentActivity = activity;
        bannerContainer = container;

        downloadStarted = false;

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

        //这里可以根据实际情况自定义广告高度
        float expressViewWidth = 600F;
        float expressViewHeight = 60F;

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(cn.qz.pastel.syvinex.huawei.R.string.ad_banner_code_id)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new BannerLoadListener(activity, container));
    }

    public static void loadInterstitialAd(Activity activity, InterstitialCallback cb) {
        interstitialExpressAd = null;

        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Measured once: for example 1080 px wide at density 3.0 gives 1080 / 3.0 = 360 dp, which
        // is kept in the static field and reused by later loads.
        if (AdManager.screenWidthDp < 1) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            AdManager.screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        }
        int screenWidthDp = AdManager.screenWidthDp;//屏幕宽度
        //这里可以根据实际情况自定义广告高度
        float expressViewWidth = screenWidthDp;
        // Computed in int before the float conversion: 360 dp wide gives 360 * 3 / 2 = 540 dp
        // tall, and 361 gives 1083 / 2 = 541, the remainder dropped.
        float expressViewHeight = screenWidthDp * 3 / 2;

        HashMap<String, String> param = new HashMap<>();
        param.put("OP_ACT", TextBuilder2.create("").append(activity.getLocalClassName()).toString());
        param.put("OP_NAME", "OP_NAME");
        param.put("OP_DETAIL", "OP_DETAIL");
        param.put("ADS_TYPE", "Interstitial");
        AdManager.interstitialListener = new AdStatsListener(param);
        AdManager.interstitialCallback = cb;

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(cn.qz.pastel.syvinex.huawei.R.string.ad_interstitial_code_id)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        //step5:请求广告，调用新信息流广告异步请求接口
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showDebugToast(activity, "load error : " + code + ", " + message);
                Log.e("CSJAds Interaction", "onError code:" + code + "," + message);
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdFailed(code);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e("CSJAds Interaction", TextBuilder2.create("onNativeExpressAdLoad size:").append(ads.size()).toString());
                if (ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // 记录加载时间
                loadStartTime = System.currentTimeMillis();
                ad.setExpressInteractionListener(new InterstitialAdListener(ad));
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new InterstitialDownloadListener());
                }
                ad.render();
            }
        });
    }

    /**
     * Saves the callback first so RewardVideoLoader's events reach it; returns true only when a
     * loaded video exists, otherwise shows a short toast and returns false.
     */
    public static Boolean showRewardVideo(Activity activity, RewardCallback cb) {
        rewardCallback = cb;
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
            return true;
        } else {
            Toast.makeText(activity.getBaseContext(), "Ad did not load", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
