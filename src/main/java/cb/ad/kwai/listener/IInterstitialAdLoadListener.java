package cb.ad.kwai.listener;

/**
 * Load events of an interstitial ad request; the failure code is the SDK's integer code as a
 * string.
 */
public interface IInterstitialAdLoadListener {
    void onAdLoadStart(String posId);

    /**
     * On success the price comes as a string, just as the failure code does.
     */
    void onAdLoadSuccess(String posId, String price);

    void onAdLoadFailed(String posId, String code, String message);
}
