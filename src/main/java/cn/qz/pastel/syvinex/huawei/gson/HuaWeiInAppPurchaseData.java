/*
 * Gson skips every other key of the purchase json, so only productId and orderId are filled, and
 * each stays null when its key is missing.
 */
package cn.qz.pastel.syvinex.huawei.gson;

import com.google.gson.Gson;

/**
 * The fields of an HMS IAP purchase data JSON that the purchase report reads.
 */
public class HuaWeiInAppPurchaseData {
    private String productId;
    private String orderId;

    public static HuaWeiInAppPurchaseData objectFromData(String str) {
        return new Gson().fromJson(str, HuaWeiInAppPurchaseData.class);
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }
}
