// Stand-in for the HMS Ads SDK's RequestOptions: global ad request settings.
package com.huawei.hms.ads;

public class RequestOptions {
    public Integer tagForUnderAgeOfPromise;

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.options.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
        return builder;
    }

    public static class Builder {
        private final RequestOptions options = new RequestOptions();

        public Builder setTagForUnderAgeOfPromise(Integer tag) {
            options.tagForUnderAgeOfPromise = tag;
            return this;
        }

        public RequestOptions build() {
            return options;
        }
    }
}
