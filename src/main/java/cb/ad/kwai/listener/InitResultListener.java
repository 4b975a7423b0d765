package cb.ad.kwai.listener;

/**
 * Result of KwaiPlatformAd.init; the failure code is the SDK's integer code as a string.
 */
public interface InitResultListener {
    void onSuccess();

    /**
     * Reports a failed init with the SDK's code and its message.
     */
    void onFailure(String code, String message);
}
