// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.reward.data;

import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.data.KwaiAd;

/**
 * A reward ad earns its reward once it has played to the end.
 */
public class KwaiRewardAd extends KwaiAd {
    private final IKwaiRewardAdListener listener;

    public KwaiRewardAd(IKwaiRewardAdListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    protected void onPlayComplete() {
        listener.onRewardEarned();
    }
}
