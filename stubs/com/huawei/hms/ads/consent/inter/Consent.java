// Stand-in for the HMS Ads SDK's Consent: holds the under-age-of-promise flag.
package com.huawei.hms.ads.consent.inter;

import android.content.Context;

public class Consent {
    private static final Consent instance = new Consent();
    public boolean underAgeOfPromise;

    public static Consent getInstance(Context context) {
        return instance;
    }

    public void setUnderAgeOfPromise(boolean underAge) {
        this.underAgeOfPromise = underAge;
    }
}
