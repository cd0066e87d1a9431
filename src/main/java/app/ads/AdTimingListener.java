/*
 * Records the timeline of one ad display through HMS ad callbacks: load, open, clicks and close.
 * It adds a reward timestamp, set by markRewardTime and reported on close. updateParams lets
 * callers swap the report parameters and labels between displays. onAdOpened resets the click
 * counters and saves an AdsDataSupport record. onAdClicked (interstitial) or onAdLeave (rewarded)
 * accumulate click counts and intervals. onAdClosed saves the record again and posts the device
 * and timing map, with the reply handled by AdResponseCallback. Any adType other than
 * "Interstitial" follows the rewarded path.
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

public class AdTimingListener extends AdListener {
    /**
     * Stamped only in onAdLeave, for any ad type, and reported as ADS_CLICKED_TIME.
     */
    public long clickedTime;

    public long closeTime;
    public long showTime;
    /**
     * Not reset in onAdOpened, so a click from an earlier display still counts as "clicked" in
     * onAdClosed.
     */
    public long lastClickTime;
    public long loadedTime;
    /**
     * Zero until markRewardTime runs. It is not reset on open, so a reward from an earlier display
     * is reported again unless replaced.
     */
    public long rewardedGetTime;
    public int clickedNum;
    public long prevClickTime;
    public long firstClickTime;
    /**
     * Comma-terminated millisecond gaps between counted clicks of the current display.
     */
    public String clickIntervals;

    /**
     * Always true, so every close sends a report.
     */
    public final Boolean reportEnabled = true;

    public String adType;
    public Map<String, String> params;
    public String actName;
    public String opName;

    /**
     * One record per type branch, created in onAdOpened and completed in onAdClosed.
     */
    public AdsDataSupport interstitialAdData;
    public AdsDataSupport rewardedAdData;

    /**
     * Only reported if called before onAdClosed builds the report.
     */
    public void markRewardTime() {
        rewardedGetTime = System.currentTimeMillis();
    }

    /**
     * Replaces the params map outright, so values appended into the old map are not carried over.
     * An empty or missing key keeps the previous adType, actName or opName instead of clearing it.
     * newParams must not be null.
     */
    public void updateParams(Map<String, String> newParams) {
        this.params = newParams;
        if (!TextUtils.isEmpty(newParams.get("ADS_TYPE"))) {
            adType = newParams.get("ADS_TYPE");
        }
        if (!TextUtils.isEmpty(newParams.get("OP_ACT"))) {
            actName = newParams.get("OP_ACT");
        }
        if (!TextUtils.isEmpty(newParams.get("OP_NAME"))) {
            opName = newParams.get("OP_NAME");
        }
    }

    /**
     * params must not be null. Missing or empty keys leave adType, actName and opName null. A null
     * adType takes the non-interstitial branches in open and close, yet onAdLeave needs exactly
     * "Rewarded" to count a click.
     */
    public AdTimingListener(final Map<String, String> params) {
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
        rewardedGetTime = 0;
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
    }

    /**
     * Defaults to interstitial and mirrors ADS_TYPE into params, because the report takes ADS_TYPE
     * from params.
     */
    public AdTimingListener() {
        this.params = new HashMap<String, String>();
        this.params.put("ADS_TYPE", "Interstitial");

        adType = "Interstitial"; // default
        clickedTime = 0;
        closeTime = 0;
        showTime = 0;
        lastClickTime = 0;
        loadedTime = 0;
        rewardedGetTime = 0;
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // Stamped for all types, but only interstitial clicks are counted and timed here.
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

        // Zero means no click was ever recorded. The last click time is stored under a per-type
        // preference key.
        if (lastClickTime > 0) {
            if ("Interstitial".equals(adType)) {
                PrefsStore.putLong(DeviceInfo.context, "preClickedIntAdsTime", lastClickTime);
            } else {
                PrefsStore.putLong(DeviceInfo.context, "preClickedRewardedAdsTime", lastClickTime);
            }
        }

        if ("Interstitial".equals(adType)) {
            // Null if this branch's onAdOpened never ran; then the close is not written to any
            // record.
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
            // The map must exist before appendAndPut writes the four timings into it.
            if (params == null) {
                params = new HashMap<>();
            }

            String str = "";
            // Each call receives a timestamp, params and a report key. The calls run before the
            // copy loop, so anything they put into params is sent.
            AdParamUtil.appendAndPut(TextBuilder2.create(str), loadedTime, params, "ADS_LOADED_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), showTime, params, "ADS_SHOW_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), clickedTime, params, "ADS_CLICKED_TIME");
            AdParamUtil.appendAndPut(TextBuilder2.create(str), closeTime, params, "ADS_CLOSE_TIME");

            Map<String, String> extraParams = params;
            Map<String, String> reportParams = new HashMap<>();
            // Device fields are written first, so any same-named key in params overrides them
            // during the copy.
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
            // For example, a 700-character interval list is sent as its first 511 characters; at
            // 512 or below it is sent unchanged.
            if (intervals != null && intervals.length() > 512) {
                reportParams.put("ADS_CLICKED_INTERVAL_STR", TextBuilder2.create("").append(clickIntervals.substring(0, 511)).toString());
            } else {
                reportParams.put("ADS_CLICKED_INTERVAL_STR", TextBuilder2.create("").append(clickIntervals).toString());
            }
            reportParams.put("TIME_ZONE", TextBuilder2.create("").append(DeviceInfo.getTimeZone()).toString());
            reportParams.put("LOCATION", "" + DeviceInfo.getCountryCode());
            reportParams.put("VERSION_CODE", "" + DeviceInfo.getVersionCode());
            if (extraParams != null) {
                // The copy runs after the device fields and before the rewarded-time entries,
                // which therefore take precedence over params.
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
            // The started and completed times are fixed "0". Only the get-reward time carries a
            // real value, from markRewardTime.
            reportParams.put("ADS_REWARDED_STARTED_TIME", "0");
            reportParams.put("ADS_REWARDED_COMPLETED_TIME", "0");
            reportParams.put("ADS_REWARDED_GET_REWARDED_TIME", "" + rewardedGetTime);

            // The reply is handed to AdResponseCallback; the close does not wait on it.
            OkHttpUtils.post()
                    .params(reportParams)
                    .url("https://stats.example/app/action.php")
                    .build()
                    .execute(new AdResponseCallback(this));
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
        // Stamped for all types; only "Rewarded" clicks are counted here, using the same interval
        // rules as onAdClicked.
        clickedTime = System.currentTimeMillis();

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
        // Kept until the next load and copied into the record created by the next onAdOpened.
        loadedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        showTime = System.currentTimeMillis();

        // Reset first so the new record starts with no clicks. lastClickTime and rewardedGetTime
        // are left as they are.
        clickedNum = 0;
        prevClickTime = 0;
        firstClickTime = 0;
        clickIntervals = "";

        if ("Interstitial".equals(adType)) {
            // The show time goes under a per-type preference key before the record is created and
            // saved.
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

            // An initial save with zero click and close times; onAdClosed later fills them in and
            // saves again.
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
