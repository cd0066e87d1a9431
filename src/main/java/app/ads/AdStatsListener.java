/*
 * Tracks one ad display at a time through HMS ad callbacks. onAdLoaded stamps the load time.
 * onAdOpened resets the click counters and saves a new AdsDataSupport record. Clicks update the
 * counters: interstitial clicks come through onAdClicked and rewarded clicks through onAdLeave.
 * onAdClosed saves the record again with the click data and posts a flat parameter map of device
 * fields and timings, whose reply goes to StatsResponseCallback. adType chooses the branch: any
 * value other than "Interstitial" takes the rewarded path.
 */
package app.ads;

import android.os.Build;
import android.text.TextUtils;

import cn.qz.pastel.syvinex.huawei.bean.AdsDataSupport;

import com.huawei.hms.ads.AdListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import util.DeviceInfo;
import util.PrefsStore;
import text.TextBuilder2;

public class AdStatsListener extends AdListener {
    /**
     * Set only by onAdLeave, for every ad type, and reported as ADS_CLICKED_TIME; kept separate
     * from lastClickTime.
     */
    public long clickedTime;

    public long closeTime;
    public long showTime;
    /**
     * Set by onAdClicked for every type and by onAdLeave for "Rewarded". onAdOpened does not clear
     * it, so it can still hold a click from an earlier display of this listener.
     */
    public long lastClickTime;
    public long loadedTime;
    /**
     * clickedNum, prevClickTime, firstClickTime and clickIntervals describe the clicks of the
     * current display and are reset in onAdOpened.
     */
    public int clickedNum;
    public long prevClickTime;
    public long firstClickTime;
    /**
     * Gaps in milliseconds between counted clicks, each followed by a comma, e.g. "600,900,".
     */
    public String clickIntervals;

    /**
     * Final and true, so every onAdClosed builds and posts the report.
     */
    public final Boolean reportEnabled = true;

    public String adType;
    public Map<String, String> params;
    public String actName;
    public String opName;

    /**
     * Created and saved in onAdOpened, then updated and saved again in onAdClosed. Which of the
     * two is used depends on adType.
     */
    public AdsDataSupport interstitialAdData;
    public AdsDataSupport rewardedAdData;

    /**
     * params must not be null, since get is called on it directly. A key that is missing or empty
     * leaves its field null. A null adType takes the non-interstitial branches in onAdOpened and
     * onAdClosed, but onAdLeave counts clicks only when adType is exactly "Rewarded".
     */
    public AdStatsListener(final Map<String, String> params) {
        super();
        this.params = params;
        if (!TextUtils.isEmpty(params.get("ADS_TYPE"))) {
            adType = params.get("ADS_TYPE");
        }

        if (!TextUtils.isEmpty(params.get("OP_ACT"))) {
            actName = params.get("OP_ACT");
        }

        if (!TextUtils.isEmpty(params.get("OP_NAME"))) {
            opName = params.get("OP_NAME");
        }

        clickedTime = 0;
        closeTime = 0;
        showTime = 0;
        lastClickTime = 0;
        loadedTime = 0;
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
    }

    /**
     * ADS_TYPE is also put into params so the report copies it from there. actName and opName stay
     * null.
     */
    public AdStatsListener() {
        this.params = new HashMap<String, String>();
        this.params.put("ADS_TYPE", "Interstitial");

        adType = "Interstitial"; // default
        clickedTime = 0;
        closeTime = 0;
        showTime = 0;
        lastClickTime = 0;
        loadedTime = 0;
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // Stamped for every ad type, but clicks are counted here only for interstitials.
        lastClickTime = System.currentTimeMillis();
        if ("Interstitial".equals(adType)) {
            clickedNum++;

            // For clicked interval
            if (firstClickTime <= 0) {
                firstClickTime = lastClickTime;
            } else {
                clickIntervals = clickIntervals + (lastClickTime - prevClickTime) + ",";
            }
            prevClickTime = lastClickTime;
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        closeTime = System.currentTimeMillis();

        // A value of zero means no click has been seen. The stored time is kept per type under a
        // separate preference key.
        if (lastClickTime > 0) {
            if ("Interstitial".equals(adType)) {
                PrefsStore.putLong(DeviceInfo.context, "preClickedIntAdsTime", lastClickTime);
            } else {
                PrefsStore.putLong(DeviceInfo.context, "preClickedRewardedAdsTime", lastClickTime);
            }
        }

        if ("Interstitial".equals(adType)) {
            // Null when onAdOpened never ran on the interstitial branch, in which case no record
            // is updated.
            if (interstitialAdData != null) {
                interstitialAdData.setmAdClickedTime(lastClickTime);
                interstitialAdData.setmAdCloseTime(closeTime);

                interstitialAdData.setmAdFirstClickedTime(firstClickTime);
                interstitialAdData.setmAdClickedNum(clickedNum);
                interstitialAdData.setmAdClickedIntervalStr(clickIntervals);

                interstitialAdData.setmAdInvalidFlag(0);
                interstitialAdData.setmAdActNameStr(actName);
                interstitialAdData.setmAdOPNamelStr(opName);

                interstitialAdData.save();
            }
        } else {
            // The same update as above, made on the record created by the non-interstitial branch
            // of onAdOpened.
            if (rewardedAdData != null) {
                rewardedAdData.setmAdClickedTime(lastClickTime);
                rewardedAdData.setmAdCloseTime(closeTime);

                rewardedAdData.setmAdFirstClickedTime(firstClickTime);
                rewardedAdData.setmAdClickedNum(clickedNum);
                rewardedAdData.setmAdClickedIntervalStr(clickIntervals);

                rewardedAdData.setmAdInvalidFlag(0);
                rewardedAdData.setmAdActNameStr(actName);
                rewardedAdData.setmAdOPNamelStr(opName);

                rewardedAdData.save();
            }
        }

        if (reportEnabled) {
            // Ensures the map that the timings are written into exists before the extra entries
            // are copied below.
            if (params == null) {
                params = new HashMap<>();
            }

            String str = "";
            // appendAndPut is given each timestamp, the params map and a report key. It runs
            // before params is copied, so the copy loop sees whatever it puts there.
            AdParamUtil.appendAndPut(TextBuilder2.create(str), loadedTime, params, "ADS_LOADED_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), showTime, params, "ADS_SHOW_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), clickedTime, params, "ADS_CLICKED_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), closeTime, params, "ADS_CLOSE_TIME");

            Map<String, String> extraParams = params;
            Map<String, String> reportParams = new HashMap<>();
            // Device and app fields go in first. Several pass through DeviceInfo.encode while
            // others are sent as plain strings.
            reportParams.put("DEVICE_ID", DeviceInfo.encode(TextBuilder2.create("").append(DeviceInfo.getDeviceId()).toString()));
            reportParams.put("LANGUAGE", "" + DeviceInfo.getLanguage());
            reportParams.put("WIDTH", "" + DeviceInfo.getScreenWidth());
            reportParams.put("HEIGHT", "" + DeviceInfo.getScreenHeight());
            reportParams.put("SDK_INIT", "" + Build.VERSION.SDK_INT);
            reportParams.put("MODEL", DeviceInfo.encode("" + Build.MODEL));
            reportParams.put("BRAND", DeviceInfo.encode("" + Build.BRAND));
            reportParams.put("OS_NAME", DeviceInfo.encode("android"));
            reportParams.put("PG_NAME", DeviceInfo.encode("" + DeviceInfo.getPackageName()));
            reportParams.put("OP_TIME", DeviceInfo.encode("" + System.currentTimeMillis()));
            reportParams.put("ADS_FIRST_CLICKED_TIME", "" + firstClickTime);
            reportParams.put("ADS_CLICKED_NUM", "" + clickedNum);
            String intervals = clickIntervals;
            // A string longer than 512 characters is cut to its first 511, e.g. a 600-character
            // list sends 511. Shorter strings are sent whole.
            if (intervals != null && intervals.length() > 512) {
                reportParams.put("ADS_CLICKED_INTERVAL_STR", TextBuilder2.create("").append(clickIntervals.substring(0, 511)).toString());
            } else {
                reportParams.put("ADS_CLICKED_INTERVAL_STR", TextBuilder2.create("").append(clickIntervals).toString());
            }
            reportParams.put("TIME_ZONE", TextBuilder2.create("").append(DeviceInfo.getTimeZone()).toString());
            reportParams.put("LOCATION", "" + DeviceInfo.getCountryCode());
            reportParams.put("VERSION_CODE", "" + DeviceInfo.getVersionCode());
            if (extraParams != null) {
                // Copied after the device fields, so a params key with the same name replaces that
                // field.
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Only the operation and ad type values are encoded
                    if (!"OP_ACT".equals(key) && !"OP_NAME".equals(key) && !"OP_DETAIL".equals(key)
                            && !"ADS_TYPE".equals(key)) {
                        reportParams.put(key, value);
                        continue;
                    }
                    reportParams.put(key, DeviceInfo.encode(value));
                }
            } else {
                reportParams.put("OP_ACT", DeviceInfo.encode("DefaultActivity"));
                reportParams.put("OP_NAME", DeviceInfo.encode("Default_OP_NAME"));
                reportParams.put("OP_DETAIL", DeviceInfo.encode("Default_OP_DETAIL"));
                reportParams.put("ADS_TYPE", DeviceInfo.encode(adType));
                reportParams.put("ADS_LOADED_TIME", "" + loadedTime);
                reportParams.put("ADS_SHOW_TIME", "" + showTime);
                reportParams.put("ADS_CLICKED_TIME", "" + clickedTime);
                reportParams.put("ADS_CLOSE_TIME", "" + closeTime);
            }
            // Put after the copy, so these fixed "0" values replace any same-named entries from
            // params.
            reportParams.put("ADS_REWARDED_STARTED_TIME", "0");
            reportParams.put("ADS_REWARDED_COMPLETED_TIME", "0");
            reportParams.put("ADS_REWARDED_GET_REWARDED_TIME", "0");

            // The reply goes to StatsResponseCallback; nothing here waits for it or checks it.
            OkHttpUtils.post()
                    .params(reportParams)
                    .url("https://stats.example/app/action.php")
                    .build()
                    .execute(new StatsResponseCallback(this));
        }
    }

    @Override
    public void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLeave() {
        super.onAdLeave();
        // Stamped for every ad type. Only "Rewarded" ads count this as a click.
        clickedTime = System.currentTimeMillis();

        // Rewarded clicks are counted here instead of in onAdClicked, using the same interval
        // bookkeeping on clickedTime.
        if ("Rewarded".equals(adType)) {
            lastClickTime = clickedTime;
            clickedNum++;

            // For clicked interval
            if (firstClickTime <= 0) {
                firstClickTime = clickedTime;
            } else {
                clickIntervals = clickIntervals + (clickedTime - prevClickTime) + ",";
            }
            prevClickTime = clickedTime;
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        loadedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        showTime = System.currentTimeMillis();

        // Reset before the record is built, so each new record starts with zero clicks, a
        // first-click time of zero and an empty interval list.
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";

        if ("Interstitial".equals(adType)) {
            // The show time is stored under a separate preference key per type, alongside the
            // click times written in onAdClosed.
            PrefsStore.putLong(DeviceInfo.context, "preShowIntAdsTime", showTime);

            interstitialAdData = new AdsDataSupport();
            interstitialAdData.setmAdtype(2);
            interstitialAdData.setmAdLoadTime(loadedTime);
            interstitialAdData.setmAdLoadFlag(1);
            interstitialAdData.setmAdShowTime(showTime);
            interstitialAdData.setmAdClickedTime(0);
            interstitialAdData.setmAdCloseTime(0);

            interstitialAdData.setmAdFirstClickedTime(firstClickTime);
            interstitialAdData.setmAdClickedNum(clickedNum);
            interstitialAdData.setmAdClickedIntervalStr(clickIntervals);

            interstitialAdData.setmAdInvalidFlag(0);
            interstitialAdData.setmAdActNameStr(actName);
            interstitialAdData.setmAdOPNamelStr(opName);

            // Saved now with zero click and close times, then saved again by onAdClosed with the
            // final values.
            interstitialAdData.save();

        } else {
            PrefsStore.putLong(DeviceInfo.context, "preShowRewardedAdsTime", showTime);

            rewardedAdData = new AdsDataSupport();
            rewardedAdData.setmAdtype(3);
            rewardedAdData.setmAdLoadTime(loadedTime);
            rewardedAdData.setmAdLoadFlag(1);
            rewardedAdData.setmAdShowTime(showTime);
            rewardedAdData.setmAdClickedTime(0);
            rewardedAdData.setmAdCloseTime(0);

            rewardedAdData.setmAdFirstClickedTime(firstClickTime);
            rewardedAdData.setmAdClickedNum(clickedNum);
            rewardedAdData.setmAdClickedIntervalStr(clickIntervals);

            rewardedAdData.setmAdInvalidFlag(0);
            rewardedAdData.setmAdActNameStr(actName);
            rewardedAdData.setmAdOPNamelStr(opName);

            rewardedAdData.save();
        }
    }
}
