package io.agora.rtm;

/**
 * Outcome of an asynchronous call: exactly one of the two methods is called once.
 */
public interface ResultCallback<T> {
    /**
     * the call succeeded
     * @param responseInfo the result, null for calls that return nothing
     */
    void onSuccess(T responseInfo);

    /**
     * the call failed
     * @param errorInfo see ErrorInfo
     */
    void onFailure(ErrorInfo errorInfo);
}
