/*
 * Turns lock operations on a channel into native requests and registers the caller's callback for
 * the asynchronous result. Each request method first checks the native handle. While holding the
 * client's mRtmCallbackLock, it then calls native code, which returns an error code and fills a
 * RequestInfo with a request id. On success the callback is stored in one of the client's maps
 * under that id; on failure the callback is answered at once and nothing is stored. Set, remove,
 * release and revoke share mModifyLockCallback, while acquire and get-locks each use their own
 * map.
 */
package io.agora.rtm.internal;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LockDetail;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmLock;

import java.util.ArrayList;

class RtmLockImpl extends RtmLock {
    private static final String TAG = RtmLockImpl.class.getSimpleName();

    /**
     * The client that owns the callback maps, the shared lock and the error helpers used by these
     * methods.
     */
    private RtmClientImpl mRtmClient;
    /**
     * The native lock handle. When it is zero, requests fail with NOT_INITIALIZED before any
     * native call is made.
     */
    private long mNativeLock;

    public RtmLockImpl(long nativeLock, RtmClientImpl rtmClient) {
        this.mNativeLock = nativeLock;
        this.mRtmClient = rtmClient;
    }

    @Override
    public synchronized void setLock(String channelName, RtmChannelType type,
            String lockName, long ttl, ResultCallback<Void> resultCallback) {
        if (mNativeLock == 0) {
            mRtmClient.processFailureCallback(resultCallback, RtmErrorCode.NOT_INITIALIZED, "setLock");
            return;
        }

        // The native call and the map insert both run under the client's callback lock. Other code
        // synchronizing on that lock therefore never sees a request that has been issued but whose
        // callback is not yet registered.
        synchronized (mRtmClient.mRtmCallbackLock) {
            // An empty holder whose requestId is read after the native call returns.
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeSetLock(mNativeLock, channelName, RtmChannelType.getValue(type), lockName, ttl, requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            // Example: if the native call accepts the request and sets requestId to 7, the
            // callback is stored under key 7 in mModifyLockCallback.
            if (errorType == RtmErrorCode.OK) {
                mRtmClient.mModifyLockCallback.put(requestInfo.requestId, resultCallback);
            } else {
                // A rejected request is answered immediately with the mapped error type and the
                // operation name.
                mRtmClient.processFailureCallback(resultCallback, errorType, "setLock");
            }
        }
    }

    @Override
    public synchronized void removeLock(String channelName, RtmChannelType type,
            String lockName, ResultCallback<Void> resultCallback) {
        if (mNativeLock == 0) {
            mRtmClient.processFailureCallback(resultCallback, RtmErrorCode.NOT_INITIALIZED, "removeLock");
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeRemoveLock(mNativeLock, channelName, RtmChannelType.getValue(type), lockName, requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            if (errorType == RtmErrorCode.OK) {
                mRtmClient.mModifyLockCallback.put(requestInfo.requestId, resultCallback);
            } else {
                mRtmClient.processFailureCallback(resultCallback, errorType, "removeLock");
            }
        }
    }

    @Override
    public synchronized void acquireLock(String channelName, RtmChannelType type, String lockName, boolean retry, ResultCallback<Void> resultCallback) {
        if (mNativeLock == 0) {
            mRtmClient.processFailureCallback(resultCallback, RtmErrorCode.NOT_INITIALIZED, "acquireLock");
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The retry flag is passed straight to native code; the Java side does nothing else
            // with it.
            int errorCode = nativeAcquireLock(mNativeLock, channelName, RtmChannelType.getValue(type), lockName, retry, requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            if (errorType == RtmErrorCode.OK) {
                // Acquire callbacks go to mAcquireLockCallback rather than to the map shared by
                // the other modifying calls.
                mRtmClient.mAcquireLockCallback.put(requestInfo.requestId, resultCallback);
            } else {
                mRtmClient.processFailureCallback(resultCallback, errorType, "acquireLock");
            }
        }
    }

    @Override
    public synchronized void releaseLock(String channelName, RtmChannelType type,
            String lockName, ResultCallback<Void> resultCallback) {
        if (mNativeLock == 0) {
            mRtmClient.processFailureCallback(resultCallback, RtmErrorCode.NOT_INITIALIZED, "releaseLock");
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeReleaseLock(mNativeLock, channelName, RtmChannelType.getValue(type), lockName, requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            if (errorType == RtmErrorCode.OK) {
                mRtmClient.mModifyLockCallback.put(requestInfo.requestId, resultCallback);
            } else {
                mRtmClient.processFailureCallback(resultCallback, errorType, "releaseLock");
            }
        }
    }

    @Override
    public synchronized void getLocks(String channelName, RtmChannelType type,
                                      ResultCallback<ArrayList<LockDetail>> resultCallback) {
        // With no callback there is nothing to report to, so getLocks returns without calling
        // native code. The other methods still issue the request with whatever callback they were
        // given.
        if (resultCallback == null) {
            return;
        }

        if (mNativeLock == 0) {
            // getLocks builds its ErrorInfo directly, using the reason text from the client,
            // instead of going through processFailureCallback.
            resultCallback.onFailure(
                    new ErrorInfo(
                            RtmErrorCode.NOT_INITIALIZED,
                            mRtmClient.getErrorReason(RtmErrorCode.NOT_INITIALIZED),
                            "getLocks"
                    )
            );
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeGetLocks(mNativeLock, channelName, RtmChannelType.getValue(type), requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            if (errorType == RtmErrorCode.OK) {
                // The success path stores a callback whose result type is a list of LockDetail, in
                // mGetLocksCallback.
                mRtmClient.mGetLocksCallback.put(requestInfo.requestId, resultCallback);
            } else {
                // Here the reason is looked up by the raw int code, while the not-initialized
                // branch looks it up by enum.
                resultCallback.onFailure(
                        new ErrorInfo(errorType, mRtmClient.getErrorReason(errorCode), "getLocks")
                );
            }
        }
    }

    @Override
    public synchronized void revokeLock(String channelName, RtmChannelType type,
            String lockName, String owner, ResultCallback<Void> resultCallback) {
        if (mNativeLock == 0) {
            mRtmClient.processFailureCallback(resultCallback, RtmErrorCode.NOT_INITIALIZED, "revokeLock");
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // Revoke additionally passes the owner argument through unchanged.
            int errorCode = nativeRevokeLock(mNativeLock, channelName, RtmChannelType.getValue(type), lockName, owner, requestInfo);
            RtmErrorCode errorType = RtmErrorCode.getEnum(errorCode);
            if (errorType == RtmErrorCode.OK) {
                mRtmClient.mModifyLockCallback.put(requestInfo.requestId, resultCallback);
            } else {
                mRtmClient.processFailureCallback(resultCallback, errorType, "revokeLock");
            }
        }
    }

    //native methods
    private native int nativeSetLock(long nativeLock, String channelName, int type, String lockName, long ttl, RequestInfo requestInfo);
    /**
     * Each native method takes the handle, the channel type as an int from
     * RtmChannelType.getValue, and the RequestInfo to fill, and returns an int error code.
     */
    private native int nativeRemoveLock(long nativeLock, String channelName, int type, String lockName, RequestInfo requestInfo);
    private native int nativeAcquireLock(long nativeLock, String channelName, int type, String lockName, boolean retry, RequestInfo requestInfo);
    private native int nativeReleaseLock(long nativeLock, String channelName, int type, String lockName, RequestInfo requestInfo);
    private native int nativeGetLocks(long nativeLock, String channelName, int type, RequestInfo requestInfo);
    private native int nativeRevokeLock(long nativeLock, String channelName, int type, String lockName, String owner, RequestInfo requestInfo);
}
