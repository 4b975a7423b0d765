// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.reward.data;

import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;

public class KwaiRewardAdConfig {
    public final AdLoadListener<KwaiRewardAd> loadListener;
    public final IKwaiRewardAdListener adListener;

    private KwaiRewardAdConfig(Builder builder) {
        this.loadListener = builder.loadListener;
        this.adListener = builder.adListener;
    }

    public static class Builder {
        private final AdLoadListener<KwaiRewardAd> loadListener;
        private IKwaiRewardAdListener adListener;

        public Builder(AdLoadListener<KwaiRewardAd> loadListener) {
            this.loadListener = loadListener;
        }

        public Builder withKwaiRewardAdListener(IKwaiRewardAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public KwaiRewardAdConfig build() {
            return new KwaiRewardAdConfig(this);
        }
    }
}
