// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk;

import android.content.Context;

import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.api.SdkConfig;

/**
 * An init with an app id and a token succeeds and makes the loader manager available; any other
 * init fails and takes it away again.
 */
public class KwaiAdSDK {
    public static final int ERROR_INVALID_CONFIG = 1001;

    private static KwaiAdLoaderManager loaderManager;

    public static void init(Context context, SdkConfig config) {
        if (isEmpty(config.appId) || isEmpty(config.token)) {
            loaderManager = null;
            config.initCallback.onFail(ERROR_INVALID_CONFIG, "app id and token are required");
            return;
        }
        loaderManager = new KwaiAdLoaderManager();
        config.initCallback.onSuccess();
    }

    public static KwaiAdLoaderManager getKwaiAdLoaderManager() {
        return loaderManager;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
