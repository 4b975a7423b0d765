// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.common.data;

public class KwaiAdRequest {
    public final String posId;

    public KwaiAdRequest(String posId) {
        this.posId = posId;
    }
}
