// Stand-in for the HMS IAP SDK's IapClient. Unpaid by default: createPurchaseIntent fails with
// ORDER_STATE_FAILED, obtainOwnedPurchases lists nothing and parsePurchaseResultInfoFromIntent
// answers ORDER_STATE_CANCEL. After a test calls Iap.payNextPurchase(), the next purchase succeeds:
// its Status has a resolution that hands onActivityResult(requestCode, RESULT_OK, data) to the
// activity, parsing that data gives ORDER_STATE_SUCCESS with the purchase JSON
// {"productId", "orderId", "purchaseToken", "purchaseState"}, and the purchase stays owned
// until it is consumed. A result Intent is only taken as paid if it carries a purchase this
// stand-in issued and that is still owned.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
    private static final String EXTRA_RETURN_CODE = "returnCode";
    private static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    private static final String EXTRA_SIGNATURE = "inAppDataSignature";
    private static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    private static boolean nextPurchasePaid;
    /** Paid purchases not yet consumed: purchase token -> purchase JSON. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** Purchase token -> price type of the owned purchase. */
    private static final Map<String, Integer> ownedPriceTypes = new LinkedHashMap<>();

    IapClient() {
    }

    static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        String purchaseData;
        synchronized (IapClient.class) {
            // Without a prior payNextPurchase this fails at once, whereas the real client answers
            // with a Status whose resolution opens the payment screen.
            if (!nextPurchasePaid) {
                return Task.failed(new IapApiException(
                        new Status(OrderStatusCode.ORDER_STATE_FAILED, "no payment service")));
            }
            nextPurchasePaid = false;
            String token = UUID.randomUUID().toString();
            try {
                purchaseData = new JSONObject()
                        .put("productId", req.getProductId())
                        .put("orderId", "order-" + UUID.randomUUID())
                        .put("purchaseToken", token)
                        .put("purchaseState", 0)
                        .toString();
            } catch (JSONException e) {
                return Task.failed(e);
            }
            owned.put(token, purchaseData);
            ownedPriceTypes.put(token, req.getPriceType());
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_SUCCESS);
        result.putExtra(EXTRA_PURCHASE_DATA, purchaseData);
        // The signature is always empty here, whereas the real service signs the purchase data
        // with the app's key, so a signature check has nothing to verify.
        result.putExtra(EXTRA_SIGNATURE, "");
        return Task.succeeded(new PurchaseIntentResult(new Status(0, "success", result)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // The returnCode extra is never read: success depends only on the data matching a
        // still-owned purchase, whereas the real client reports the code the payment screen
        // returned.
        String purchaseData = data == null ? null : data.getStringExtra(EXTRA_PURCHASE_DATA);
        String token = tokenOf(purchaseData);
        synchronized (IapClient.class) {
            if (token != null && purchaseData.equals(owned.get(token))) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, purchaseData,
                        data.getStringExtra(EXTRA_SIGNATURE));
            }
        }
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            if (owned.remove(req.getPurchaseToken()) == null) {
                return Task.failed(new IapApiException(
                        new Status(ORDER_PRODUCT_NOT_OWNED, "purchase not owned")));
            }
            ownedPriceTypes.remove(req.getPurchaseToken());
        }
        return Task.succeeded(new ConsumeOwnedPurchaseResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> dataList = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            for (Map.Entry<String, String> entry : owned.entrySet()) {
                if (ownedPriceTypes.get(entry.getKey()) == req.getPriceType()) {
                    dataList.add(entry.getValue());
                    signatures.add("");
                }
            }
        }
        return Task.succeeded(new OwnedPurchasesResult(dataList, signatures));
    }

    private static String tokenOf(String purchaseData) {
        try {
            String token = new InAppPurchaseData(purchaseData).getPurchaseToken();
            return token.isEmpty() ? null : token;
        } catch (JSONException e) {
            return null;
        }
    }
}
