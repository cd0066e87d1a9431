// Stand-in for the HMS IAP SDK's PurchaseIntentReq: the product and price type of a purchase.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Ignored here; the real SDK echoes it in purchase data.
     */
    public void setDeveloperPayload(String developerPayload) {
    }
}
