// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.interstitial.data;

import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.common.data.KwaiAd;

public class KwaiInterstitialAd extends KwaiAd {
    public KwaiInterstitialAd(IKwaiInterstitialAdListener listener) {
        super(listener);
    }
}
