package cb.ad.kwai.listener;

/**
 * Load events of a reward ad request; the failure code is the SDK's integer code as a string.
 */
public interface IRewardAdLoadListener {
    void onAdLoadStart(String posId);

    /**
     * Each load event carries the position id it belongs to.
     */
    void onAdLoadSuccess(String posId, String price);

    void onAdLoadFailed(String posId, String code, String message);
}
