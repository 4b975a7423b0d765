package cb.ad.kwai.listener;

/**
 * Playback events of an interstitial ad.
 */
public interface IInterstitialAdListener {
    /**
     * Reports that the ad was shown.
     */
    void onAdShow();

    /**
     * Showing failed; both the code and the message come as strings.
     */
    void onAdShowFailed(String code, String message);

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();
}
