// Stand-in for the HMS Ads SDK's ConsentStatus: the user's consent to personalised ads (values as the SDK numbers them).
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED(0),
    /**
     * NON_PERSONALIZED, value 1 in the SDK, is absent.
     */
    UNKNOWN(2);

    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
