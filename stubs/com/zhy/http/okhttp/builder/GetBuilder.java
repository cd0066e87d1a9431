// Stand-in for the okhttputils library's GetBuilder: a GET with the parameters in the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl.Builder target = targetUrl().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            target.addQueryParameter(param.getKey(), param.getValue());
        }
        return new RequestCall(new Request.Builder().url(target.build()).get().build());
    }
}
