// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.common.data;

import android.app.Activity;

import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdListener;

/**
 * A loaded ad: ready until it has been shown once; showing it again fails.
 */
public abstract class KwaiAd {
    public static final int ERROR_ALREADY_SHOWN = 3001;

    private final IKwaiAdListener listener;
    private boolean shown;

    protected KwaiAd(IKwaiAdListener listener) {
        this.listener = listener;
    }

    public String getPrice() {
        return "0";
    }

    public boolean isReady() {
        return !shown;
    }

    /**
     * Events fire at once and activity goes unused; the SDK displays the ad first.
     */
    public void show(Activity activity) {
        if (shown) {
            listener.onAdShowFailed(new KwaiError(ERROR_ALREADY_SHOWN, "ad already shown"));
            return;
        }
        shown = true;
        listener.onAdShow();
        listener.onAdPlayComplete();
        onPlayComplete();
        listener.onAdClose();
    }

    protected void onPlayComplete() {
    }
}
