// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.common.interf;

import com.kwai.network.sdk.constant.KwaiError;

public interface AdLoadListener<A> {
    void onAdLoadStart(String posId);

    void onAdLoadSuccess(String posId, A ad);

    void onAdLoadFailed(String posId, KwaiError error);
}
