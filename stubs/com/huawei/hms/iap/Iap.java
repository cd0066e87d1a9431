// Stand-in for the HMS IAP SDK's Iap entry point. There is no payment service here, so every
// purchase stays unpaid: creating a purchase fails, and no purchase is ever owned. Only a test can
// change that, for one purchase at a time, by calling payNextPurchase() itself (see IapClient).
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }

    /** For tests only: the next createPurchaseIntent completes as a paid purchase. */
    public static void payNextPurchase() {
        IapClient.payNextPurchase();
    }
}
