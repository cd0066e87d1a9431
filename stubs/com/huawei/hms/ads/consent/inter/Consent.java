// Stand-in for the HMS Ads SDK's Consent: takes the under-age-of-promise flag and keeps nothing.
package com.huawei.hms.ads.consent.inter;

import android.content.Context;

public class Consent {
    private static final Consent instance = new Consent();

    public static Consent getInstance(Context context) {
        return instance;
    }

    public void setUnderAgeOfPromise(boolean underAge) {
    }
}
