// Stand-in for the HMS IAP SDK's InAppPurchaseData: reads a purchase's JSON data.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        if (purchaseData == null) {
            throw new JSONException("no purchase data");
        }
        json = new JSONObject(purchaseData);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", "");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }
}
