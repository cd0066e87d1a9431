// Stand-in for the HMS Ads SDK's AdParam: the parameters of one ad request.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        private final AdParam param = new AdParam();

        /**
         * The origin is dropped; the HMS builder keeps it.
         */
        public Builder setRequestOrigin(String origin) {
            return this;
        }

        public AdParam build() {
            return param;
        }
    }
}
