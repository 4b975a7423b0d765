// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.reward.data;

import com.kwai.network.sdk.loader.common.data.KwaiAdRequest;

public class KwaiRewardAdRequest extends KwaiAdRequest {
    public KwaiRewardAdRequest(String posId) {
        super(posId);
    }
}
