// Stand-in for the okhttputils library's OkHttpUtils (com.zhy:okhttputils): GET and form POST
// builders whose calls run asynchronously on okhttp3 and answer their callback on the main thread.
//
// Setting: if the system property "okhttputils.host" is set (e.g. -Dokhttputils.host=http://127.0.0.1:8089,
// or System.setProperty("okhttputils.host", ...) before a request is built), the scheme, host and
// port of every request URL are replaced by it; path and query stay. Unset, URLs are used as given.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final String HOST_PROPERTY = "okhttputils.host";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
