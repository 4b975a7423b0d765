// Stand-in for the third-party ad SDK (stubs/): a plain replacement that lets KwaiPlatformAd run;
// no ad service is reached.
package com.kwai.network.sdk.loader.business.reward.interf;

import com.kwai.network.sdk.loader.common.interf.IKwaiAdListener;

public interface IKwaiRewardAdListener extends IKwaiAdListener {
    void onRewardEarned();
}
