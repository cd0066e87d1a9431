/*
 * Handles consumable in-app purchases through the Huawei IAP client and credits coins for them.
 * startPurchase requests a purchase intent and opens its payment screen under request code 6666.
 * reportPurchase takes a purchase's JSON and signature, maps the product id to a coin amount,
 * posts device and order details to a remote endpoint, then broadcasts a CoinChangedEvent and
 * plays a sound. restorePurchases consumes and re-reports every owned purchase. The shared
 * INSTANCE keeps a results map of diagnostic strings that both reportPurchase and restorePurchases
 * clear and refill.
 */
package app.pay;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Build;
import android.util.Log;

import app.ads.ParamDecoder;
import event.CoinChangedEvent;
import app.tasks.IapFailureListener;
import app.tasks.IapSuccessListener;
import util.AppUtils;
import util.DeviceInfo;
import util.ToastUtil;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.app.BaseApplication;
import cn.qz.pastel.syvinex.huawei.gson.HuaWeiInAppPurchaseData;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PurchaseManager {

    /**
     * Diagnostic key/value strings, holding only entries added since the last report or restore
     * cleared it.
     */
    public Map<String, String> results = new HashMap<>();

    public static final PurchaseManager INSTANCE = new PurchaseManager();
    /**
     * Returns the product id at idx, or null when idx falls outside items; items starts empty, so
     * every index yields null until that array is replaced.
     */
    public String getItem(int idx) {
        if (idx >= 0 && idx < items.length) {
            return items[idx];
        }

        return null;
    }


    public void reportPurchase(Activity activity, String fromAct, String inAppPurchaseData, String inAppPurchaseDataSignature) {
        // Clearing first drops earlier entries, including restorePurchases' payStateOk and indexed
        // entries when this is called from its loop.
        results.clear();
        results.put("SUCCESS", "SUCCESS:6666");
        results.put("fromAct", "fromAct:" + fromAct);
        results.put("inAppPurchaseData", "" + inAppPurchaseData);
        results.put("inAppPurchaseDataSignature", "" + inAppPurchaseDataSignature);
        // The product id and order id used below are read from this parsed object.
        HuaWeiInAppPurchaseData inAppPurchaseData1 = HuaWeiInAppPurchaseData.objectFromData(inAppPurchaseData);

        int score = 0;

        String productId = inAppPurchaseData1.getProductId();
        // A purchase without a product id throws NullPointerException here, before any coins are
        // credited or anything is sent.
        Objects.requireNonNull(productId);
        // Both coinN and coinsN spellings give the same amount; coin1 and coins1 credit 3, while
        // coins50 credits 50. Any other id leaves score at 0.
        switch (productId) {
            case "coins1":
            case "coin1":
                score = 3;
                break;
            case "coin20":
            case "coins20":
                score = 20;
                break;
            case "coin50":
            case "coins50":
                score = 50;
                break;
            case "coin100":
            case "coins100":
                score = 100;
                break;
            case "coin200":
            case "coins200":
                score = 200;
                break;
            case "coin300":
            case "coins300":
                score = 300;
                break;
            case "coin400":
            case "coins400":
                score = 400;
                break;

        }

        // Unknown products stop here: no report, no event and no sound.
        if (score > 0) {
            // Order fields are kept apart and merged into params at the end; no key names collide,
            // so putAll overwrites nothing.
            Map<String, String> sesParams = new HashMap<String, String>();
            sesParams.put("PUR_ID", ParamDecoder.decodeParam(activity, "" + inAppPurchaseData1.getProductId()));
            sesParams.put("PUR_ORDER_ID", ParamDecoder.decodeParam(activity, "" + inAppPurchaseData1.getOrderId()));


            Map<String, String> params = new HashMap<String, String>();
            // Identifying values go through ParamDecoder.decodeParam, while locale and screen
            // fields are sent as plain strings; the "" + prefix turns a null into the text null
            // instead of throwing.
            params.put("DEVICE_ID", ParamDecoder.decodeParam(BaseApplication.instance, "" + DeviceInfo.getDeviceId()));
            params.put("LANGUAGE", "" + DeviceInfo.getLanguage());
            params.put("WIDTH", "" + DeviceInfo.getScreenWidth());
            params.put("HEIGHT", "" + DeviceInfo.getScreenHeight());
            params.put("SDK_INIT", "" + Build.VERSION.SDK_INT);
            params.put("MODEL", ParamDecoder.decodeParam(BaseApplication.instance, "" + Build.MODEL));
            params.put("BRAND", ParamDecoder.decodeParam(BaseApplication.instance, "" + Build.BRAND));
            params.put("OS_NAME", ParamDecoder.decodeParam(BaseApplication.instance, "android"));
            params.put("PG_NAME", ParamDecoder.decodeParam(BaseApplication.instance, "" + DeviceInfo.getPackageName()));
            params.put("PUR_ACT", ParamDecoder.decodeParam(BaseApplication.instance, "" + fromAct));
            params.put("TIME_ZONE", "" + DeviceInfo.getTimeZone());
            params.put("LOCATION", "" + DeviceInfo.getCountryCode());
            params.put("VERSION_CODE", "" + DeviceInfo.getVersionCode());
            params.put("PUR_STATUS", "1");

            params.putAll(sesParams);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
            }
            // Asynchronous POST whose outcome goes to PurchaseCallback; nothing below waits for
            // it.
            OkHttpUtils
                    .post()
                    .params(params)
                    .url("https://api.example/purchase.php")
                    .build().execute(new PurchaseCallback(this, fromAct));
            // Coins are announced at once, whether or not the server report succeeds; the event
            // carries the source label and the mapped amount.
            EventBus.getDefault().post(new CoinChangedEvent(fromAct, score));

            AppUtils.playSoundOnce(BaseApplication.instance, R.raw.gold);
        }
    }

    /**
     * Begins buying product id road; no coins are credited here, since crediting happens in
     * reportPurchase.
     */
    public void startPurchase(Activity activity, String road) {

        Log.e("HWPay", "Pay:" + road);

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(road);
        // 消耗型商品对应ProductType 0
        req.setPriceType(0);
        req.setDeveloperPayload("test");

        // Both listeners run after the IAP client answers; startPurchase returns before either
        // does.
        Iap.getIapClient(activity).createPurchaseIntent(req).addOnSuccessListener(new IapSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                PurchaseIntentResult result = (PurchaseIntentResult) o;
                Status status = result.getStatus();
                // Only a status with a resolution opens the payment screen; otherwise success has
                // no further effect.
                if (status.hasResolution()) {
                    // The payment outcome returns to the activity's onActivityResult under this
                    // code; a SendIntentException means the screen never opens and no one is told.
                    try {
                        // 6666为请求码，用于标识当前请求
                        status.startResolutionForResult(activity, 6666);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }

            }
        }).addOnFailureListener(new IapFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });

    }

    /**
     * Consumes an owned purchase so that the consumable can be bought again; purchaseInfo is the
     * raw purchase JSON that holds the token.
     */
    public void consumePurchase(Activity activity, String purchaseInfo) {
        // If the JSON cannot be parsed, the token stays empty and the consume request is still
        // sent with it.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseInfo);
            purchaseToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException ignored) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        // The request is asynchronous, so this method returns before the consume result arrives.
        Iap.getIapClient(activity).consumeOwnedPurchase(req).addOnSuccessListener(new IapSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                ConsumeOwnedPurchaseResult consumeResult = (ConsumeOwnedPurchaseResult) result;
            }
        }).addOnFailureListener(new IapFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Fetches owned consumable purchases, then consumes and re-reports each one so its coins are
     * credited; toString is passed on as the report's source label.
     */
    public void restorePurchases(Activity activity, String toString) {

        results.clear();
        results.put("payStateOk", "payStateOk:6666");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 消耗型商品对应ProductType 0
        req.setPriceType(0);

        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnSuccessListener(new IapSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                OwnedPurchasesResult ownedPurchasesResult = (OwnedPurchasesResult) result;
                // A null result or null data list means there is nothing to restore.
                if (ownedPurchasesResult != null && ownedPurchasesResult.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData1 = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                        // Signatures are paired with purchase data by position, so both lists are
                        // read at the same index i.
                        String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);

                        // These indexed entries are wiped when reportPurchase below clears
                        // results.
                        results.put("inAppPurchaseData", "[" + i + "]:" + inAppPurchaseData1);
                        results.put("InAppSignature", "[" + i + "]:" + inAppSignature);

                        try {
                            // Parsing here makes malformed data throw JSONException, which skips
                            // the consume, report and toast for that entry.
                            int purchaseState = new InAppPurchaseData(inAppPurchaseData1).getPurchaseState();

                            // Consuming is asynchronous, so the report and coin credit below go
                            // ahead without waiting for it to succeed.
                            consumePurchase(activity, inAppPurchaseData1);
                            reportPurchase(activity, toString, inAppPurchaseData1, inAppSignature);

                            // One toast is shown for each restored purchase.
                            ToastUtil.show(activity, "\u8865\u53d1\u5546\u54c1");
                        } catch (JSONException ignored) {
                        }

                    }
                }
            }
        }).addOnFailureListener(new IapFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Product ids read by getItem; empty until reassigned.
     */
    public static String[] items = new String[]{};
}
