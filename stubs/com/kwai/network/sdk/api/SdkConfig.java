// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.api;

public class SdkConfig {
    public final String appId;
    public final String token;
    public final KwaiInitCallback initCallback;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.token = builder.token;
        this.initCallback = builder.initCallback;
    }

    public static class Builder {
        private String appId;
        private String token;
        private KwaiInitCallback initCallback;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder setInitCallback(KwaiInitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
