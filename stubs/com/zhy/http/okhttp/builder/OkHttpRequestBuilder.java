// Stand-in for the okhttputils library's OkHttpRequestBuilder: the URL and parameters of a request.
// The "okhttputils.host" system property (see OkHttpUtils) replaces the URL's scheme, host and port.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (T) this;
    }

    public abstract RequestCall build();

    protected HttpUrl targetUrl() {
        HttpUrl target = HttpUrl.get(url);
        String host = System.getProperty(OkHttpUtils.HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return target;
        }
        HttpUrl base = HttpUrl.get(host);
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
