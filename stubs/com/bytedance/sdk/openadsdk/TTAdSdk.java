// Stand-in for the TT/Pangle ad SDK's TTAdSdk: keeps the config and reports a successful init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();
    public static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Never fails and ignores the context; the Pangle SDK can report fail.
     */
    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        config = adConfig;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
