// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.common.interf;

import com.kwai.network.sdk.constant.KwaiError;

/**
 * Playback events that reward and interstitial ads share.
 */
public interface IKwaiAdListener {
    void onAdShow();

    void onAdShowFailed(KwaiError error);

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();
}
