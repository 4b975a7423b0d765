// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.common.interf;

public interface IKwaiAdLoader<R> {
    void loadAd(R request);

    void release();
}
