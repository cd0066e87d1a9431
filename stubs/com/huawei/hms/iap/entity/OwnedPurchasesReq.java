// Stand-in for the HMS IAP SDK's OwnedPurchasesReq: the price type of the owned purchases to list.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
