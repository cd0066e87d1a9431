// Stand-in for the HMS Ads SDK's HwAds: init and the global request options.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static boolean initialized;
    private static RequestOptions requestOptions = new RequestOptions();

    /**
     * Only sets a flag; the HMS SDK starts its services.
     */
    public static void init(Context context, String appCode) {
        initialized = true;
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
