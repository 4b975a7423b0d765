// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.api;

public interface KwaiInitCallback {
    void onSuccess();

    void onFail(int code, String message);
}
