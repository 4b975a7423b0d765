// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.interstitial.data;

import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;

public class KwaiInterstitialAdConfig {
    public final AdLoadListener<KwaiInterstitialAd> loadListener;
    public final IKwaiInterstitialAdListener adListener;

    private KwaiInterstitialAdConfig(Builder builder) {
        this.loadListener = builder.loadListener;
        this.adListener = builder.adListener;
    }

    public static class Builder {
        private final AdLoadListener<KwaiInterstitialAd> loadListener;
        private IKwaiInterstitialAdListener adListener;

        public Builder(AdLoadListener<KwaiInterstitialAd> loadListener) {
            this.loadListener = loadListener;
        }

        public Builder withKwaiInterstitialAdListener(IKwaiInterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public KwaiInterstitialAdConfig build() {
            return new KwaiInterstitialAdConfig(this);
        }
    }
}
