/*
 * Provides a static wrapper around the Kwai ad SDK for one rewarded slot and one interstitial
 * slot. init configures the SDK with an app id and token and reports the outcome to an optional
 * InitResultListener. Each request method builds a loader from the SDK's loader manager and wraps
 * the caller's listeners in private adapters that forward events and turn KwaiError into a string
 * code and message. A successful load stores the ad in a static field, which the isReady and play
 * methods read and release clears, so an ad can be shown only after its load success callback has
 * run.
 */
package cb.ad.kwai;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cb.ad.kwai.listener.IInterstitialAdListener;
import cb.ad.kwai.listener.IInterstitialAdLoadListener;
import cb.ad.kwai.listener.IRewardAdListener;
import cb.ad.kwai.listener.IRewardAdLoadListener;
import cb.ad.kwai.listener.InitResultListener;

import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.api.KwaiInitCallback;
import com.kwai.network.sdk.api.SdkConfig;
import com.kwai.network.sdk.constant.KwaiError;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAd;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdConfig;
import com.kwai.network.sdk.loader.business.interstitial.data.KwaiInterstitialAdRequest;
import com.kwai.network.sdk.loader.business.interstitial.interf.IKwaiInterstitialAdListener;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAd;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdConfig;
import com.kwai.network.sdk.loader.business.reward.data.KwaiRewardAdRequest;
import com.kwai.network.sdk.loader.business.reward.interf.IKwaiRewardAdListener;
import com.kwai.network.sdk.loader.common.interf.AdLoadListener;
import com.kwai.network.sdk.loader.common.interf.IKwaiAdLoader;

public class KwaiPlatformAd {

    /**
     * Both init callbacks check the listener for null, so callers may pass null and still get the
     * SDK initialised; success and failure are also logged under the class tag after the listener
     * runs.
     */
    public static void init(Context context, String appId, String appKey, InitResultListener listener) {
        SdkConfig config = new SdkConfig.Builder()
                .appId(appId)   //AppID
                .token(appKey)   //TokenKey
                .setInitCallback(new KwaiInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        Log.i("KwaiPlatformAd", "init onSuccess");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (listener != null) {
                            // The integer code is turned into its decimal string, so code 3
                            // reaches the listener as "3" with the message unchanged.
                            listener.onFailure("" + code, message);
                        }
                        Log.i("KwaiPlatformAd", "init onFail");
                    }
                })
                .build();
        KwaiAdSDK.init(context, config);  //第一个参数为上下文context，第二个为配置参数
    }

    /**
     * Holds the loader from the latest reqRewardAd call; each call replaces the reference, and
     * release() releases and clears it.
     */
    private static IKwaiAdLoader<KwaiRewardAdRequest> mKwaiRewardAdLoader;
    /**
     * Set only in RewardAdLoadListener.onAdLoadSuccess and read by isReadyForReward and
     * playRewardAd; an earlier ad stays stored until a newer load succeeds or release() runs.
     */
    private static KwaiRewardAd mKwaiRewardAd;
    /**
     * Releases both loaders and clears both stored ads, so neither is reported ready afterwards.
     */
    public static void release() {
        if (mKwaiRewardAdLoader != null) {
            mKwaiRewardAdLoader.release();
            mKwaiRewardAdLoader = null;
        }
        mKwaiRewardAd = null;

        if (mKwaiInterstitialAdLoader != null) {
            mKwaiInterstitialAdLoader.release();
            mKwaiInterstitialAdLoader = null;
        }
        mKwaiInterstitialAd = null;
    }

    /**
     * Adapts SDK load callbacks to the caller's IRewardAdLoadListener, tolerating a null listener
     * in every callback and logging each event.
     */
    private static class RewardAdLoadListener implements AdLoadListener<KwaiRewardAd> {
        private final IRewardAdLoadListener loadListener;

        public RewardAdLoadListener(IRewardAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdLoadStart(String posId) {
            if (loadListener != null) {
                loadListener.onAdLoadStart(posId);
            }
            Log.i("KwaiPlatformAd", "onAdLoadStart");
        }

        @Override
        public void onAdLoadSuccess(String posId, KwaiRewardAd kwaiRewardAd) {
            // The ad is stored before the listener is told, so a listener that calls
            // isReadyForReward or playRewardAd from inside onAdLoadSuccess already sees the new
            // ad.
            KwaiPlatformAd.mKwaiRewardAd = kwaiRewardAd;
            if (loadListener != null) {
                // Only the price goes to the caller; the ad object itself stays in the static
                // field and is shown through playRewardAd.
                loadListener.onAdLoadSuccess(posId, kwaiRewardAd.getPrice());
            }
            Log.i("KwaiPlatformAd", "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFailed(String posId, KwaiError error) {
            if (loadListener != null) {
                // Uses the same conversion as init: the numeric error code becomes a decimal
                // string and the message passes through as is.
                loadListener.onAdLoadFailed(posId, "" + error.getCode(), error.getMsg());
            }
            Log.i("KwaiPlatformAd", "onAdLoadFailed");
        }
    }

    /**
     * Forwards playback events one to one to the caller's IRewardAdListener, converting KwaiError
     * as the load adapter does; unlike that adapter it writes no log.
     */
    private static class RewardAdListener implements IKwaiRewardAdListener {
        private final IRewardAdListener listener;

        public RewardAdListener(IRewardAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardEarned() {
            if (listener != null) {
                listener.onRewardEarned();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdShowFailed(KwaiError error) {
            if (listener != null) {
                listener.onAdShowFailed("" + error.getCode(), error.getMsg());
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public void onAdPlayComplete() {
            if (listener != null) {
                listener.onAdPlayComplete();
            }
        }
    }

    /**
     * Each call creates new adapters around the given listeners, so load and playback events for
     * this request go to exactly the listeners passed here.
     */
    public static void reqRewardAd(String posId, IRewardAdLoadListener loadListener, IRewardAdListener listener) {
        KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager != null) {
            // Replaces the stored loader reference with one built for this request.
            mKwaiRewardAdLoader = kwaiAdLoaderManager.buildRewardAdLoader(new KwaiRewardAdConfig.Builder(new RewardAdLoadListener(loadListener))
                    .withKwaiRewardAdListener(new RewardAdListener(listener))
                    .build());
        }
        // Loads only with a loader built in this call, so a null manager leaves no request running.
        if (kwaiAdLoaderManager != null && mKwaiRewardAdLoader != null) {
            mKwaiRewardAdLoader.loadAd(new KwaiRewardAdRequest(posId));
        }
    }

    /**
     * Interstitial counterparts of the reward fields, set, read and cleared the same way.
     */
    private static IKwaiAdLoader<KwaiInterstitialAdRequest> mKwaiInterstitialAdLoader;
    private static KwaiInterstitialAd mKwaiInterstitialAd;
    /**
     * Mirrors RewardAdLoadListener for interstitial ads but writes no log.
     */
    private static class InterstitialAdLoadListener implements AdLoadListener<KwaiInterstitialAd> {
        private final IInterstitialAdLoadListener loadListener;

        public InterstitialAdLoadListener(IInterstitialAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdLoadStart(String posId) {
            if (loadListener != null) {
                loadListener.onAdLoadStart(posId);
            }
        }

        @Override
        public void onAdLoadSuccess(String posId, KwaiInterstitialAd kwaiInterstitialAd) {
            // Stored before notifying for the same reason as the reward path, so
            // isReadyForInterstitial is already current inside the callback.
            KwaiPlatformAd.mKwaiInterstitialAd = kwaiInterstitialAd;
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(posId, kwaiInterstitialAd.getPrice());
            }
        }

        @Override
        public void onAdLoadFailed(String posId, KwaiError error) {
            if (loadListener != null) {
                loadListener.onAdLoadFailed(posId, "" + error.getCode(), error.getMsg());
            }
        }
    }

    /**
     * Same forwarding as RewardAdListener, minus onRewardEarned, which this listener type does not
     * have.
     */
    private static class InterstitialAdListener implements IKwaiInterstitialAdListener {
        private final IInterstitialAdListener listener;

        public InterstitialAdListener(IInterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdShowFailed(KwaiError error) {
            if (listener != null) {
                listener.onAdShowFailed("" + error.getCode(), error.getMsg());
            }
        }

        @Override
        public void onAdClick() {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public void onAdPlayComplete() {
            if (listener != null) {
                listener.onAdPlayComplete();
            }
        }
    }

    /**
     * Follows reqRewardAd: build a loader with fresh adapters, store it, then load the given
     * position id.
     */
    public static void reqInterstitialAd(String posId, IInterstitialAdLoadListener loadListener, IInterstitialAdListener listener) {
        KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager != null) {
            mKwaiInterstitialAdLoader =
                    kwaiAdLoaderManager.buildInterstitialAdLoader(new KwaiInterstitialAdConfig.Builder(new InterstitialAdLoadListener(loadListener))
                            .withKwaiInterstitialAdListener(new InterstitialAdListener(listener))
                            .build());
            // As on the reward path, loading happens only when a loader was built in this call,
            // so a null manager leaves no request running.
            if (mKwaiInterstitialAdLoader != null) {
                mKwaiInterstitialAdLoader.loadAd(new KwaiInterstitialAdRequest(posId));
            }
        }
    }

    /**
     * Returns false until a reward ad has loaded or after release(); otherwise the SDK's isReady()
     * decides.
     */
    public static boolean isReadyForReward() {
        if (mKwaiRewardAd != null) {
            return mKwaiRewardAd.isReady();
        }
        return false;
    }

    /**
     * Returns false until an interstitial ad has loaded, or after release(); otherwise the SDK's
     * isReady() decides.
     */
    public static boolean isReadyForInterstitial() {
        if (mKwaiInterstitialAd != null) {
            return mKwaiInterstitialAd.isReady();
        }
        return false;
    }

    /**
     * Does nothing and calls no listener when no ad is stored, the ad is not ready or activity is
     * null; when it shows, events arrive through the RewardAdListener registered by the last
     * reqRewardAd call.
     */
    public static void playRewardAd(Activity activity) {
        // 只有激励/插屏广告加载成功后才能展示，可以通过调用isReady()进行判断
        if (mKwaiRewardAd != null && mKwaiRewardAd.isReady() && activity != null) {
            mKwaiRewardAd.show(activity);
        }
    }

    /**
     * Applies the same three conditions as playRewardAd, with show events reaching the
     * InterstitialAdListener from the last reqInterstitialAd call.
     */
    public static void playInterstitialAd(Activity activity) {
        // 只有激励/插屏广告加载成功后才能展示，可以通过调用isReady()进行判断
        if (mKwaiInterstitialAd != null && mKwaiInterstitialAd.isReady() && activity != null) {
            mKwaiInterstitialAd.show(activity);
        }
    }
}
