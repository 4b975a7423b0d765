// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.api;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.common.data.KwaiAdRequest;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;

import java.util.function.Supplier;

public class KwaiAdLoaderManager {
    public static final int ERROR_EMPTY_POSITION_ID = 2001;
    public static final int ERROR_LOADER_RELEASED = 2002;

    public IKwaiAdLoader<KwaiRewardAdRequest> buildRewardAdLoader(KwaiRewardAdConfig config) {
        return new Loader<>(config.loadListener, () -> new KwaiRewardAd(config.adListener));
    }

    public IKwaiAdLoader<KwaiInterstitialAdRequest> buildInterstitialAdLoader(KwaiInterstitialAdConfig config) {
        return new Loader<>(config.loadListener, () -> new KwaiInterstitialAd(config.adListener));
    }

    /**
     * Each load starts, then fails for an empty position id or a released loader, else hands over
     * a new ad.
     */
    private static class Loader<R extends KwaiAdRequest, A> implements IKwaiAdLoader<R> {
        private final AdLoadListener<A> loadListener;
        private final Supplier<A> newAd;
        private boolean released;

        Loader(AdLoadListener<A> loadListener, Supplier<A> newAd) {
            this.loadListener = loadListener;
            this.newAd = newAd;
        }

        @Override
        public void loadAd(R request) {
            String posId = request.posId;
            // Listener callbacks run inside loadAd in this stub, before it returns; the SDK
            // reports a load only after fetching the ad over the network.
            loadListener.onAdLoadStart(posId);
            if (released) {
                loadListener.onAdLoadFailed(posId, new KwaiError(ERROR_LOADER_RELEASED, "loader released"));
            } else if (posId == null || posId.isEmpty()) {
                loadListener.onAdLoadFailed(posId, new KwaiError(ERROR_EMPTY_POSITION_ID, "empty position id"));
            } else {
                loadListener.onAdLoadSuccess(posId, newAd.get());
            }
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
