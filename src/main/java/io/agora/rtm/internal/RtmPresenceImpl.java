/*
 * Forwards presence queries and state changes to a native presence handle and pairs each accepted
 * request with its caller's callback. Every method follows the same path: check that the handle is
 * non-zero, call the matching native method, turn the returned int into an RtmErrorCode, and then
 * either store the callback in the owning client's map for that operation, keyed by the request id
 * read from RequestInfo, or report the failure at once. The native call and the map insert both
 * happen under the client's mRtmCallbackLock, so any code that takes that lock sees the callback
 * already stored once a request is accepted.
 */
package io.agora.rtm.internal;

import io.agora.rtm.ChannelInfo;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.GetOnlineUsersOptions;
import io.agora.rtm.GetOnlineUsersResult;
import io.agora.rtm.PresenceOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmPresence;
import io.agora.rtm.StateItem;
import io.agora.rtm.UserState;
import io.agora.rtm.WhoNowResult;

import java.util.ArrayList;

/**
 * Public methods are synchronized on this instance, so calls on one presence object run one at a
 * time, and each also takes the client's callback lock around its native call.
 */
class RtmPresenceImpl extends RtmPresence
{
    private static final String TAG = RtmPresenceImpl.class.getSimpleName();

    /**
     * Handle passed as the first argument of every native call. Zero means no native object, and
     * each public method checks for it before doing anything else. No code in this class changes
     * it after construction.
     */
    private long mNativePresence = 0;
    /**
     * Owning client that supplies the callback lock, the per-operation callback maps, error reason
     * text and the shared failure helper. It is used without a null check.
     */
    private RtmClientImpl mRtmClient = null;

    /**
     * Each native method returns a status code that callers map with RtmErrorCode.getEnum; on
     * success the caller reads the request id from the RequestInfo it passed in.
     */
    private native int nativeGetOnlineUsers(long nativePresence, String channelName,
                                            int channelType, GetOnlineUsersOptions options, RequestInfo requestInfo);
    private native int nativeGetState(long nativePresence, String channelName,
                                      int channelType, String userId, RequestInfo requestInfo);
    private native int nativeGetUserChannels(long nativePresence, String userId, RequestInfo requestInfo);
    private native int nativeRemoveState(long nativePresence, String channelName, int channelType, ArrayList<String> keys, RequestInfo requestInfo);
    private native int nativeSetState(long nativePresence, String channelName,
                                      int channelType, StateItem[] items, RequestInfo requestInfo);
    private native int nativeWhereNow(long nativePresence, String userId, RequestInfo requestInfo);
    private native int nativeWhoNow(long nativePresence, String channelName,
                                    int channelType, PresenceOptions options, RequestInfo requestInfo);

    /**
     * Stores both references as given; a nativePresence of zero makes every later request fail
     * with NOT_INITIALIZED.
     */
    public RtmPresenceImpl(long nativePresence, RtmClientImpl rtmClient)
    {
        mNativePresence = nativePresence;
        mRtmClient = rtmClient;
    }

    /**
     * A null callback makes the call a silent no-op: no native request is sent, because there
     * would be nowhere to deliver the result.
     */
    @Override
    public synchronized void getOnlineUsers(String channelName,
                                            RtmConstants.RtmChannelType channelType,
                                            GetOnlineUsersOptions options,
                                            ResultCallback<GetOnlineUsersResult> callback)
    {
        if (callback == null) {
            return;
        }

        if (mNativePresence == 0) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmConstants.RtmErrorCode.NOT_INITIALIZED),
                    "getOnlineUsers"));
            return;
        }

        // A null options argument is replaced by a default GetOnlineUsersOptions, so the native
        // layer always receives an object.
        if (options == null) {
            options = new GetOnlineUsersOptions();
        }

        // The lock spans the native call and the put, so the callback is registered before any
        // holder of the same lock can look for this request id.
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeGetOnlineUsers(mNativePresence, channelName,
                    RtmConstants.RtmChannelType.getValue(channelType), options, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                // Only an OK status stores the callback; it stays in the map under this id until
                // other code removes it.
                mRtmClient.mGetOnlineUsersCallback.put(requestInfo.requestId, callback);
                return;
            }

            // The reason text comes from the raw return value, while the ErrorInfo carries its
            // enum form.
            callback.onFailure(new ErrorInfo(errorCode, mRtmClient.getErrorReason(ret),
                    "getOnlineUsers"));
        }
    }

    @Override
    public synchronized void getState(String channelName,
                                      RtmConstants.RtmChannelType channelType,
                                      String userId,
                                      ResultCallback<UserState> callback)
    {
        // Same early exit as getOnlineUsers: without a callback, nothing is sent.
        if (callback == null) {
            return;
        }

        if (mNativePresence == 0) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmConstants.RtmErrorCode.NOT_INITIALIZED),
                    "getState"));
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeGetState(mNativePresence, channelName,
                    RtmConstants.RtmChannelType.getValue(channelType), userId, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                // State lookups have their own map, separate from the one used by setState and
                // removeState.
                mRtmClient.mGetStateCallback.put(requestInfo.requestId, callback);
                return;
            }

            callback.onFailure(new ErrorInfo(errorCode,
                    mRtmClient.getErrorReason(ret),
                    "getState"));
        }
    }

    @Override
    public synchronized void getUserChannels(String userId,
                                             ResultCallback<ArrayList<ChannelInfo>> callback)
    {
        // Without a callback the request is skipped entirely.
        if (callback == null) {
            return;
        }

        if (mNativePresence == 0) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmConstants.RtmErrorCode.NOT_INITIALIZED),
                    "getUserChannels"));
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeGetUserChannels(mNativePresence, userId, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                mRtmClient.mGetUserChannelsCallback.put(requestInfo.requestId, callback);
                return;
            }

            callback.onFailure(new ErrorInfo(errorCode,
                    mRtmClient.getErrorReason(ret),
                    "getUserChannels"));
        }
    }

    /**
     * Unlike the query methods, there is no early return for a null callback here: the request is
     * still sent and the callback, null or not, is handed to processFailureCallback or stored in
     * the map.
     */
    @Override
    public synchronized void removeState(String channelName,
                                         RtmConstants.RtmChannelType channelType,
                                         ArrayList<String> keySet,
                                         ResultCallback<Void> callback)
    {
        if (mNativePresence == 0) {
            mRtmClient.processFailureCallback(callback,
                    RtmConstants.RtmErrorCode.NOT_INITIALIZED, "removeState");
            return;
        }

        // A null key list fails with PRESENCE_INVALID_ARGUMENT before the native layer is reached;
        // an empty list is not rejected here and goes on to the native call.
        if (keySet == null) {
            mRtmClient.processFailureCallback(callback,
                    RtmConstants.RtmErrorCode.PRESENCE_INVALID_ARGUMENT, "removeState");
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeRemoveState(mNativePresence, channelName,
                    RtmConstants.RtmChannelType.getValue(channelType), keySet, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                // removeState and setState share mModifyStateCallback, since both complete with a
                // Void result.
                mRtmClient.mModifyStateCallback.put(requestInfo.requestId, callback);
                return;
            }

            mRtmClient.processFailureCallback(callback, errorCode, "removeState");
        }
    }

    @Override
    public synchronized void setState(String channelName,
                                      RtmConstants.RtmChannelType channelType,
                                      ArrayList<StateItem> items,
                                      ResultCallback<Void> callback)
    {
        if (mNativePresence == 0) {
            mRtmClient.processFailureCallback(callback,
                    RtmConstants.RtmErrorCode.NOT_INITIALIZED, "setState");
            return;
        }

        // A null item list is rejected the same way as a null key list in removeState.
        if (items == null) {
            mRtmClient.processFailureCallback(callback,
                    RtmConstants.RtmErrorCode.PRESENCE_INVALID_ARGUMENT, "setState");
            return;
        }

        // Every item is checked before anything is sent, and the first bad one fails the whole
        // call. For example, a list holding ("a","1") and then an item whose value is null
        // produces one PRESENCE_INVALID_ARGUMENT failure and no native request, so no partial
        // state is set.
        for (StateItem item : items)
        {
            if (item == null || item.getKey() == null || item.getValue() == null) {
                mRtmClient.processFailureCallback(callback,
                        RtmConstants.RtmErrorCode.PRESENCE_INVALID_ARGUMENT, "setState");
                return;
            }
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The list is copied into an array because the native signature takes StateItem[]; an
            // empty list becomes a zero-length array.
            int ret = nativeSetState(mNativePresence, channelName,
                    RtmConstants.RtmChannelType.getValue(channelType),
                    items.toArray(new StateItem[0]), requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                mRtmClient.mModifyStateCallback.put(requestInfo.requestId, callback);
                return;
            }

            // Failures here go through the client's shared helper instead of building an ErrorInfo
            // inline as the query methods do.
            mRtmClient.processFailureCallback(callback, errorCode, "setState");
        }
    }

    @Override
    public synchronized void whereNow(String userId, ResultCallback<ArrayList<ChannelInfo>> callback)
    {
        // A null callback ends the call before the native layer is reached.
        if (callback == null) {
            return;
        }

        // A zero handle fails immediately with the reason text for NOT_INITIALIZED.
        if (mNativePresence == 0) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmConstants.RtmErrorCode.NOT_INITIALIZED),
                    "whereNow"));
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeWhereNow(mNativePresence, userId, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                // whereNow keeps its own map, apart from mGetUserChannelsCallback, even though
                // both deliver a list of ChannelInfo.
                mRtmClient.mWhereNowCallback.put(requestInfo.requestId, callback);
                return;
            }

            callback.onFailure(new ErrorInfo(errorCode, mRtmClient.getErrorReason(ret),
                    "whereNow"));
        }
    }

    @Override
    public synchronized void whoNow(String channelName,
                                    RtmConstants.RtmChannelType channelType,
                                    PresenceOptions options,
                                    ResultCallback<WhoNowResult> callback)
    {
        if (callback == null) {
            return;
        }

        if (mNativePresence == 0) {
            callback.onFailure(new ErrorInfo(RtmConstants.RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmConstants.RtmErrorCode.NOT_INITIALIZED),
                    "whoNow"));
            return;
        }

        // A null options argument is replaced by a default PresenceOptions before the native call.
        if (options == null) {
            options = new PresenceOptions();
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int ret = nativeWhoNow(mNativePresence, channelName,
                    RtmConstants.RtmChannelType.getValue(channelType),
                    options, requestInfo);

            RtmConstants.RtmErrorCode errorCode = RtmConstants.RtmErrorCode.getEnum(ret);
            if (errorCode == RtmConstants.RtmErrorCode.OK) {
                // The callback is stored only when the native layer accepted the request; any
                // other code is reported straight away under the operation name "whoNow".
                mRtmClient.mWhoNowCallback.put(requestInfo.requestId, callback);
                return;
            }

            callback.onFailure(new ErrorInfo(errorCode, mRtmClient.getErrorReason(ret),
                    "whoNow"));
        }
    }
}
