package cb.ad.kwai.listener;

/**
 * Playback events of a reward ad, with the reward itself.
 */
public interface IRewardAdListener {
    void onRewardEarned();

    void onAdShow();

    /**
     * A failed show reports its code and message as strings.
     */
    void onAdShowFailed(String code, String message);

    void onAdClick();

    void onAdClose();

    void onAdPlayComplete();
}
