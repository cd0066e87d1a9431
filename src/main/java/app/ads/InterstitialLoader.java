/*
 * Builds one HMS interstitial per call, stores it in the static interstitialAd field that
 * AdController.showInterstitial shows, and starts loading it. Its listener is an
 * ActivityAdListener wrapping an AdStatsListener tagged with the calling activity's class name.
 * showInterstitial fills in closeListener before showing.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;

import java.util.HashMap;

import callback.InterstitialCallback;
import cn.qz.pastel.syvinex.huawei.R;

public class InterstitialLoader {
    public static InterstitialAd interstitialAd;
    public static Intent intent;
    public static InterstitialCallback closeListener;


    public static void load(Activity context) {
        HashMap<String, String> keys = new HashMap();
        keys.put("OP_ACT", "" + context.getLocalClassName());
        keys.put("OP_NAME", "OP_NAME");
        keys.put("OP_DETAIL", "OP_DETAIL");
        keys.put("ADS_TYPE", "Interstitial");
        AdStatsListener listener = new AdStatsListener(keys);
        ActivityAdListener activityAdListener = new ActivityAdListener(listener, context);
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdId(context.getString(R.string.interstitial_id_pub));
        interstitialAd.setAdListener(activityAdListener);
        // Stored before loading, so showInterstitial can check isLoaded on it while the request is
        // still pending. Any ad from an earlier call is replaced.
        InterstitialLoader.interstitialAd = interstitialAd;
        // Set the ad parameters for ad loading.
        AdParam adParam = new AdParam.Builder().setRequestOrigin("android_studio:ad_template").build();
        // Set the listener for the interstitial ad.
        interstitialAd.setAdListener(activityAdListener);
        // Load an interstitial ad.
        interstitialAd.loadAd(adParam);

    }

}
