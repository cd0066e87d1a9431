/*
 * Picks between two ad networks, the TTAdSdk network reached through AdManager and Huawei HMS ads,
 * and shows banner, interstitial and rewarded ads on whichever one applies. init must run first:
 * it reads the device brand and country, sets the shared static flags, saves them through
 * PrefsStore and starts the SDKs. Every load and show method then branches on those flags, so
 * changing them elsewhere changes which network serves. For rewarded ads, the caller keeps the
 * RewardAd that loadRewardAd returns and passes it back to the show, pause, resume and destroy
 * helpers.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import java.util.HashMap;
import java.util.List;

import util.DeviceInfo;
import util.PrefsStore;
import callback.InterstitialCallback;
import callback.RewardCallback;

/**
 * This class is used to handle ad logic
 */
public class AdController {
    /**
     * Flags written by init and read by the load and show methods; this class only ever sets
     * deviceInCn to true, never back to false.
     */
    public static Boolean adsEnabled = true;
    public static Boolean useHuaweiAds = false;
    public static Boolean deviceIsHuawei = false;
    public static Boolean deviceInCn = false;
    /**
     * rewardCounter chooses the network in showRewardAd on CN devices; interstitialCounter is only
     * incremented in this class and never read here.
     */
    public static int rewardCounter = 0;
    public static int interstitialCounter = 0;

    /**
     * The destroy, pause and resume helpers all ignore a null ad, so callers can use them before
     * loadRewardAd has created one.
     */
    public static void destroyRewardAd(RewardAd rewardAd) {
        if (null == rewardAd) {
            return;
        }

        rewardAd.destroy();
    }
    public static void init(final Context context) {

        // Checks whether Huawei ID version 4 or later is installed
        useHuaweiAds = AdController.hasHwIdVersion4(context);

        String deviceBrandName = Build.BRAND.toUpperCase();
        String deviceRegionName = DeviceInfo.getCountryCode().toUpperCase();

        // The brand is upper-cased first, so both "Honor" and "HONOR" count as a Huawei device.
        if (deviceBrandName.equals("HUAWEI") || deviceBrandName.equals("HONOR")) {
            deviceIsHuawei = true;
        } else {
            deviceIsHuawei = false;
        }

        String huaweiAdsLabel = "huaweiHMSAvilibleHMS";
        String deviceInfoName = "deviceIsHuawei";
        String deviceCountryRegion = "deviceCountryInCn";

        // Region decides the network, and both branches assign useHuaweiAds, so the value from
        // hasHwIdVersion4 is always replaced. For example, an HONOR phone with country "DE" ends
        // with adsEnabled false, useHuaweiAds true and deviceIsHuawei true.
        if (deviceRegionName.equals("CN")) {
            adsEnabled = true;
            deviceInCn = true;
            useHuaweiAds = false;
        } else {
            adsEnabled = false;
            useHuaweiAds = true;
        }

        // The three flags are saved under these keys so they can be read back from preferences.
        PrefsStore.putBoolean(context, huaweiAdsLabel, useHuaweiAds);
        PrefsStore.putBoolean(context, deviceInfoName, AdController.deviceIsHuawei);
        PrefsStore.putBoolean(context, deviceCountryRegion, AdController.deviceInCn);
        DeviceInfo.refreshInfo();

        DeviceInfo.refreshInfo();


        // The TT SDK is started on every device, even when adsEnabled is false. With asyncInit the
        // call can return before setup finishes, and both callbacks ignore the outcome.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(context.getString(R.string.csj_app_id))
                        .useTextureView(false) // Use TextureView or SurfaceView playback
                        .appName(context.getString(org.litepal.R.string.app_name))
                        .titleBarTheme(1)
                        .allowShowNotify(true) // Allow SDK to send messages
                        .allowShowPageWhenScreenLock(true) // Allow showing pages on the lock screen
                        .debug(false) // Debug logging off
                        .directDownloadNetworkType()
                        .supportMultiProcess(false) // Multi-process support
                        .asyncInit(true) // Should asynchronous initialization be enabled
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {

                    }
                    @Override
                    public void fail(int code, String msg) {}
                });


        // HMS is only initialized outside CN, because the region branch above sets useHuaweiAds to
        // false there.
        if (useHuaweiAds) {
            HwAds.init(context, "TAG");

            /* Gets a consent status stored in the SDK, which can be PERSONALIZED, NON_PERSONALIZED, or UNKNOWN. */
            int consent = context.getSharedPreferences("HuaweiAdsSdkSharedPreferences", 0).getInt("consent", ConsentStatus.UNKNOWN.getValue());
            // Consent defaults to UNKNOWN when nothing is stored. Only a stored PERSONALIZED value
            // marks the request options with the under-age-of-promise tag.
            if (consent == ConsentStatus.PERSONALIZED.getValue()) {
                /* Obtains a Consent instance. */
                Consent consentInfo = Consent.getInstance(context);
                consentInfo.setUnderAgeOfPromise(true);
                HwAds.setRequestOptions(HwAds.getRequestOptions().toBuilder()
                        .setTagForUnderAgeOfPromise(1)
                        .build());
            }
        }

    }

    public static boolean hasHwIdVersion4(Context context) {
        //Checks if Huawei ID is installed and gets its version
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String packageName = packages.get(i).packageName;
            if ("com.huawei.hwid".equals(packageName)) {
                if (Integer.parseInt(packages.get(i).versionName.split("\\.")[0]) >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when an HMS reward is loaded, or when TT ads are on and AdManager holds a reward video
     * requested by loadRewardAd.
     */
    public static Boolean canShowReward(Activity activity, RewardAd rewardAd) {
        return isRewardLoaded(rewardAd) || (adsEnabled && AdManager.rewardVideoAd != null);
    }

    static public Boolean isRewardLoaded(RewardAd rewardAd) {
        return rewardAd != null && rewardAd.isLoaded();
    }

    /**
     * On CN devices the TT banner is loaded into adContainer through AdManager. The second branch
     * is reached in CN when the first condition fails, and it also bumps interstitialCounter.
     * Elsewhere an HMS banner is built.
     */
    public static void showBanner(Activity activity, FrameLayout adContainer) {
        if (adsEnabled && deviceInCn && (!deviceIsHuawei || !useHuaweiAds)) {
            AdManager.loadBannerAd(activity, adContainer);
        } else if (deviceInCn) {
            AdManager.loadBannerAd(activity, adContainer);
            interstitialCounter++;
        } else {
            // The HMS banner reports through an AdStatsListener, tagged with the activity's class
            // name and ad type, wrapped in a DelegatingAdListener.
            BannerView banner = new BannerView(activity);
            HashMap<String, String> keys = new HashMap();
            keys.put("OP_ACT", "" + activity.getLocalClassName());
            keys.put("OP_NAME", "OP_NAME");
            keys.put("OP_DETAIL", "OP_DETAIL");
            keys.put("ADS_TYPE", "Banner");
            AdStatsListener listener = new AdStatsListener(keys);
            DelegatingAdListener activityAdListener = new DelegatingAdListener(listener);
            banner.setAdListener(activityAdListener);
            /* Set your ad unit ID. */
            banner.setAdId(activity.getString(R.string.huawei_ad_banner_id));
            /* Set banner size. */
            banner.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            adContainer.addView(banner);
            AdParam adParam = new AdParam.Builder().build();
            banner.loadAd(adParam);
        }
    }

    /**
     * Can load both networks' interstitials: the HMS one ends up in
     * InterstitialLoader.interstitialAd, and the TT one is left to AdManager for showInterstitial.
     */
    public static void preloadAds(final Activity context) {
        if (useHuaweiAds) {
            InterstitialLoader.load(context);
        }
        if (adsEnabled) {
            AdManager.loadInterstitialAd(context, null);
        }
    }


    public static RewardAd loadRewardAd(final Activity context, RewardAd rewardAd, RewardCallback callback) {
        if (adsEnabled) {
            // Clearing the held video makes canShowReward depend on the HMS ad alone until a new
            // TT video is stored.
            AdManager.rewardVideoAd = null;
            AdManager.rewardCallback = callback;
            TTAdSdk.getAdManager().createAdNative(context.getBaseContext()).loadRewardVideoAd(new AdSlot.Builder()
                    .setCodeId(context.getString(R.string.csj_reward_id)) // Sets the AD ID of the video reward
                    .setSupportDeepLink(true) // Whether to support deep links
                    .setAdCount(1) // Set the number of requests
                    .setExpressViewAcceptedSize(500, 500) // Expected draw size of template ad
                    .setImageAcceptedSize(1080, 1920) // Set Image Size
                    .setRewardName("金币") // Reward Name
                    .setRewardAmount(3) // Reward Quantity
                    .setUserID("user123") // User ID is used for server callbacks
                    .setOrientation(1) // Orientation of video ads
                    .setMediaExtra("media_extra") // Extra parameter for server callback
                    .build(), new RewardVideoLoader(context));
        }

        // A RewardAd is created only when none was passed in, so callers must keep the returned
        // instance and pass it back.
        if (useHuaweiAds && rewardAd == null) {
            String adId = context.getString(R.string.huawei_ad_rewardable_id);
            rewardAd = new RewardAd(context, adId);
        }

        // rewardShown acts as a pending-load guard. If a load is already in progress for this
        // BaseActivity, the existing ad is returned without a second HMS request. The TT request
        // above has been sent either way. Both load callbacks clear the flag.
        if (context != null && context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity.rewardShown) {
                return rewardAd;
            }
            baseActivity.rewardShown = true;
        }

        // Set the ad parameters for ad loading.
        if (rewardAd != null) {
            RewardAdLoadListener adListener = new RewardAdLoadListener() {
                @Override
                public void onRewardAdFailedToLoad(int errorCode) {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).rewardShown = false;
                    }
                    if (callback != null) {
                        callback.onRewardAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onRewardedLoaded() {
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).rewardShown = false;
                    }
                    if (callback != null) {
                        callback.onRewardAdLoaded();
                    }
                }
            };
            AdParam adParam = new AdParam.Builder().build();
            rewardAd.loadAd(adParam, adListener);
        }

        return rewardAd;
    }

    public static void pauseRewardAd(RewardAd rewardAd) {
        if (null == rewardAd) {
            return;
        }

        rewardAd.pause();
    }

    public static void resumeRewardAd(RewardAd rewardAd) {
        if (null == rewardAd) {
            return;
        }

        rewardAd.resume();
    }

    /**
     * A loaded HMS reward is shown unless the CN alternation picks TT; with no loaded HMS reward,
     * only TT is tried.
     */
    public static void showRewardAd(Activity activity, RewardAd rewardAd, RewardCallback callback) {
        if (isRewardLoaded(rewardAd)) {
            Boolean isHuawei = true;
            if (deviceInCn) {
                // In CN with TT ads on, odd counter values go to TT and even ones to HMS. For
                // example, counter 0 shows HMS and becomes 1, then the next call shows TT and it
                // becomes 2. The counter advances even when adsEnabled is false, in which case HMS
                // is always used.
                if (adsEnabled && rewardCounter % 2 == 1) {
                    isHuawei = false;
                    AdManager.showRewardVideo(activity, callback);
                }
                rewardCounter++;
            }

            if (isHuawei) {
                // Set a reward ad listener.
                RewardAdStatusListener adListener = new RewardAdStatusListener() {
                    @Override
                    public void onRewardAdClosed() {
                        if (callback != null) {
                            callback.onRewardAdClosed();
                        }
                    }

                    @Override
                    public void onRewardAdFailedToShow(int errorCode) {
                        if (callback != null) {
                            callback.onRewardAdShowFailed(errorCode);
                        }
                    }

                    @Override
                    public void onRewardAdOpened() {
                        if (callback != null) {
                            callback.onRewardAdOpened();
                        }
                    }

                    @Override
                    public void onRewarded(Reward reward) {
                        if (callback != null) {
                            callback.onRewarded(reward);
                        }
                    }
                };
                // The load state is checked again just before showing; if the ad is no longer
                // loaded, only a toast appears and the callback is not called.
                if (rewardAd.isLoaded()) {
                    rewardAd.show(activity, adListener);
                } else {
                    Toast.makeText(activity.getBaseContext(), "Ad did not load",Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // If TT ads are off here, nothing is shown and the callback receives no call.
            if (adsEnabled) {
                AdManager.showRewardVideo(activity, callback);
            }
        }
    }

    public static void showInterstitial(Activity context, InterstitialCallback listener) {
        long time = System.currentTimeMillis();
        SharedPreferences pref = context.getSharedPreferences("ANDROID_UTIL_CODE",
                Context.MODE_PRIVATE);
        long timeInterstitial = pref.getLong("timeInterstitial", 0);
        long timeDiff = time - timeInterstitial;
        // 150000 ms is 150 seconds. For example, with a stored time of 10000 and a current time of
        // 100000, the difference 90000 skips the ad, calls onAdClosed at once and leaves the
        // stored time unchanged. A missing key reads as 0, so the first call passes.
        if (timeDiff < 150000) {
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        // The time is stored before it is known whether an ad is ready, so an attempt with no ad
        // still starts a new 150-second window.
        PrefsStore.putLong(context, "timeInterstitial", time);

        if (adsEnabled && deviceInCn && (!deviceIsHuawei || !useHuaweiAds)) {
            AdManager.interstitialCallback = listener;
            // When no TT express ad is cached, the caller is released at once through onAdClosed.
            // Otherwise the callback waits in AdManager for the ad to close.
            if (AdManager.interstitialExpressAd != null) {
                AdManager.interstitialExpressAd.showInteractionExpressAd(context);
            } else {
                listener.onAdClosed();
                return;
            }
        } else if (deviceInCn) {
            AdManager.interstitialCallback = listener;
            if (AdManager.interstitialExpressAd != null) {
                AdManager.interstitialExpressAd.showInteractionExpressAd(context);
            } else {
                listener.onAdClosed();
            }
            interstitialCounter++;
        } else {
            // The listener waits in InterstitialLoader for the HMS ad's close. When no ad is
            // loaded, it is called and then cleared, so this path fires it only once.
            InterstitialLoader.closeListener = listener;
            if (InterstitialLoader.interstitialAd != null && InterstitialLoader.interstitialAd.isLoaded()) {
                InterstitialLoader.interstitialAd.show();
            } else {
                // Ad did not load
                if (InterstitialLoader.closeListener != null) {
                    InterstitialLoader.closeListener.onAdClosed();
                    InterstitialLoader.closeListener = null;
                }
            }
        }
    }
}
