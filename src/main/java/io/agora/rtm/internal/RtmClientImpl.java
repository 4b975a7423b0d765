/*
 * Bridges the public RTM client API to a native client handle and matches each asynchronous answer
 * to the caller's ResultCallback. A request method first checks that the handle is not 0, then,
 * holding mRtmCallbackLock, calls native code and either files the callback under the request id
 * written into RequestInfo or fails it at once. Native code later calls an on...Result method,
 * which takes the callback out by id, or oldest first for the list-backed kinds, and completes it
 * through processResult. Events skip the callback store and go straight to the config's listener.
 * After release the handle is 0, so the client's own requests fail with INSTANCE_ALREADY_RELEASED
 * and createStreamChannel returns null.
 */
package io.agora.rtm.internal;

import io.agora.rtm.ChannelInfo;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.GetOnlineUsersResult;
import io.agora.rtm.LockDetail;
import io.agora.rtm.LockEvent;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.Metadata;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.RtmLock;
import io.agora.rtm.RtmPresence;
import io.agora.rtm.RtmStorage;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.StreamChannel;
import io.agora.rtm.SubscribeOptions;
import io.agora.rtm.SubscribeTopicResult;
import io.agora.rtm.TopicEvent;
import io.agora.rtm.UserState;
import io.agora.rtm.WhoNowResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.function.Supplier;

/**
 * Java face of the native client. It keeps the callback of every request that its presence,
 * storage, lock and stream channels send until the native side answers through IRtmEventHandler,
 * and hands the events to the listener of the config.
 */
public class RtmClientImpl extends RtmClient implements IRtmEventHandler {
    static {
        // Loaded when the class initializes, so the native methods are bound before any
        // constructor reaches nativeCreate; if the library can't be found, loading the class
        // throws instead.
        System.loadLibrary("agora-rtm-sdk");
    }

    private static final String TAG = RtmClientImpl.class.getSimpleName();

    /**
     * Held while a request is sent and its callback stored, and while a result takes its callback
     * out, so no result can come before its callback is stored.
     */
    final Object mRtmCallbackLock = new Object();

    // callbacks keyed by the request id that the native side writes into RequestInfo
    final HashMap<Long, ResultCallback<Void>> mSubscribeCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<Void>> mPublishCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<Void>> mJoinCallback = new HashMap<>();
    /**
     * A single map serves channel and user metadata reads: onGetChannelMetadataResult and
     * onGetUserMetadataResult both take from it by request id and differ only in the operation
     * name they report.
     */
    final HashMap<Long, ResultCallback<Metadata>> mGetMetadataCallback = new HashMap<>();
    /**
     * Set, update and remove of channel and user metadata all answer from this one map; the
     * operation name in an ErrorInfo comes from which result method fired, not from the stored
     * entry.
     */
    final HashMap<Long, ResultCallback<Void>> mModifyMetadataCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<Void>> mSubscribeUserMetadataCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<GetOnlineUsersResult>> mGetOnlineUsersCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<UserState>> mGetStateCallback = new HashMap<>();
    /**
     * Shared by set state and remove state; onPresenceSetStateResult and
     * onPresenceRemoveStateResult both take from it.
     */
    final HashMap<Long, ResultCallback<Void>> mModifyStateCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<ArrayList<ChannelInfo>>> mGetUserChannelsCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<ArrayList<ChannelInfo>>> mWhereNowCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<WhoNowResult>> mWhoNowCallback = new HashMap<>();
    /**
     * Set, remove, release and revoke lock results all take from this map, while acquire keeps its
     * own map below and getLocks its own list-typed one.
     */
    final HashMap<Long, ResultCallback<Void>> mModifyLockCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<Void>> mAcquireLockCallback = new HashMap<>();
    final HashMap<Long, ResultCallback<ArrayList<LockDetail>>> mGetLocksCallback = new HashMap<>();

    // callbacks answered in request order; a LinkedList, since they take null entries
    final LinkedList<ResultCallback<Void>> mJoinTopicCallback = new LinkedList<>();
    /**
     * onLeaveResult ignores its request id and polls the head, so entries must be queued in the
     * order the requests were sent; the same holds for the other lists here and their result
     * methods.
     */
    final LinkedList<ResultCallback<Void>> mLeaveCallback = new LinkedList<>();
    final LinkedList<ResultCallback<Void>> mLeaveTopicCallback = new LinkedList<>();
    final LinkedList<ResultCallback<SubscribeTopicResult>> mSubscribeTopicCallback = new LinkedList<>();

    /**
     * The login result carries no request id, so one login is answered at a time.
     */
    private ResultCallback<Void> mLoginCallback;

    /**
     * Native client handle from nativeCreate; release sets it to 0, which isReleased and
     * createStreamChannel test before handing it to native code.
     */
    private long mNativeClient;
    private final RtmEventListener mEventListener;
    private final RtmPresenceImpl mRtmPresence;
    private final RtmStorageImpl mRtmStorage;
    private final RtmLockImpl mRtmLock;
    /**
     * Guarded by its own monitor rather than the client's, since addChannel and removeChannel
     * aren't synchronized methods.
     */
    private final ArrayList<StreamChannelImpl> mStreamChannels = new ArrayList<>();

    /**
     * Throws when the native side gives no client, for example for an empty app id or user id.
     */
    public RtmClientImpl(RtmConfig config) throws Exception {
        // Read before nativeCreate so the final listener field is in place before native code
        // holds this handler and can deliver an event.
        mEventListener = config.getEventListener();
        // This instance is handed over as the event handler, so native code answers by calling the
        // result and event methods below on it.
        mNativeClient = nativeCreate(config, this);
        if (mNativeClient == 0) {
            // The message includes the config's toString, so the settings that failed show up in
            // the exception.
            throw new Exception("failed to create the native rtm client: " + config);
        }

        // The three sub-objects get their native handles from this client once, here, and the
        // getters below return them without checking whether the client has been released.
        mRtmPresence = new RtmPresenceImpl(nativeGetPresence(mNativeClient), this);
        mRtmStorage = new RtmStorageImpl(nativeGetStorage(mNativeClient), this);
        mRtmLock = new RtmLockImpl(nativeGetLock(mNativeClient), this);
    }

    @Override
    public synchronized void login(String token, ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.LOGIN_API_STR)) {
            return;
        }

        // Storing the callback replaces any login still waiting for its result.
        synchronized (mRtmCallbackLock) {
            int errorCode = nativeLogin(mNativeClient, token);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            if (err == RtmErrorCode.OK) {
                mLoginCallback = resultCallback;
            } else {
                // On a synchronous error the callback is answered here and not stored, so a login
                // already pending keeps its callback.
                processFailureCallback(resultCallback, err, RtmConstants.LOGIN_API_STR);
            }
        }
    }

    @Override
    public synchronized void logout(ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.LOGOUT_API_STR)) {
            return;
        }

        // Logout is answered from the native return code alone; no callback is stored and there is
        // no result method for it.
        processCallback(nativeLogout(mNativeClient), resultCallback, RtmConstants.LOGOUT_API_STR);
    }

    @Override
    public synchronized void renewToken(String token, ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.RENEW_TOKEN_API_STR)) {
            return;
        }

        // Answered immediately from the return code, the same way as logout.
        processCallback(nativeRenewToken(mNativeClient, token), resultCallback, RtmConstants.RENEW_TOKEN_API_STR);
    }

    @Override
    public void publish(String channelName, String message, PublishOptions options, ResultCallback<Void> resultCallback) {
        publishMessage(channelName, message, options, resultCallback);
    }

    @Override
    public void publish(String channelName, byte[] message, PublishOptions options, ResultCallback<Void> resultCallback) {
        publishMessage(channelName, message, options, resultCallback);
    }

    /**
     * The message is a String or a byte[]; the native side tells them apart.
     */
    private synchronized void publishMessage(String channelName, Object message, PublishOptions options,
                                             ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.PUBLISH_API_STR)) {
            return;
        }

        // A null options object becomes the defaults, MESSAGE channel type and an empty custom
        // type, so native code always receives one.
        if (options == null) {
            options = new PublishOptions();
        }

        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativePublish(mNativeClient, channelName, message, options, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            // requestId is only meaningful when the native call returns OK; on error it stays at
            // its initial 0 and nothing is stored.
            if (err == RtmErrorCode.OK) {
                // A null resultCallback is stored as well; when its result arrives, take returns
                // null and processResult ignores it.
                mPublishCallback.put(requestInfo.requestId, resultCallback);
            } else {
                processFailureCallback(resultCallback, err, RtmConstants.PUBLISH_API_STR);
            }
        }
    }

    @Override
    public synchronized void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.SUBSCRIBE_API_STR)) {
            return;
        }

        // As in publishMessage, a null options object is replaced by a fresh SubscribeOptions.
        if (options == null) {
            options = new SubscribeOptions();
        }

        synchronized (mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeSubscribe(mNativeClient, channelName, options, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            if (err == RtmErrorCode.OK) {
                mSubscribeCallback.put(requestInfo.requestId, resultCallback);
            } else {
                processFailureCallback(resultCallback, err, RtmConstants.SUBSCRIBE_API_STR);
            }
        }
    }

    @Override
    public synchronized void unsubscribe(String channelName, ResultCallback<Void> resultCallback) {
        if (isReleased(resultCallback, RtmConstants.UNSUBSCRIBE_API_STR)) {
            return;
        }

        // Like logout, unsubscribe is answered at once from the return code.
        processCallback(nativeUnsubscribe(mNativeClient, channelName), resultCallback, RtmConstants.UNSUBSCRIBE_API_STR);
    }

    /**
     * Returns null when the client is released or the native side gives no channel.
     */
    @Override
    public synchronized StreamChannel createStreamChannel(String channelName) {
        // Tested directly rather than through isReleased, since there is no callback to fail; the
        // caller sees null either way.
        if (mNativeClient == 0) {
            return null;
        }

        long nativeChannel = nativeCreateStreamChannel(mNativeClient, channelName);
        if (nativeChannel == 0) {
            return null;
        }

        StreamChannelImpl channel = new StreamChannelImpl(nativeChannel);
        // The channel is attached to this client before the caller gets it.
        channel.attach(this);
        return channel;
    }

    @Override
    public RtmPresence getPresence() {
        return mRtmPresence;
    }

    @Override
    public RtmStorage getStorage() {
        return mRtmStorage;
    }

    @Override
    public RtmLock getLock() {
        return mRtmLock;
    }

    /**
     * Releases the stream channels first, then the native client; a second release does nothing.
     */
    @Override
    public synchronized RtmErrorCode release() {
        // A second call returns INSTANCE_ALREADY_RELEASED and never reaches native code.
        if (mNativeClient == 0) {
            return RtmErrorCode.INSTANCE_ALREADY_RELEASED;
        }

        ArrayList<StreamChannelImpl> channels;
        synchronized (mStreamChannels) {
            // A snapshot is iterated, so the channel releases run outside the list's monitor and
            // additions or removals during them don't disturb the loop.
            channels = new ArrayList<>(mStreamChannels);
        }
        // Channels are released while the native client still exists, before nativeRelease.
        for (StreamChannelImpl channel : channels) {
            channel.release();
        }

        int errorCode = nativeRelease(mNativeClient);
        // Set to 0 whatever nativeRelease returned, so every later call sees a released client.
        mNativeClient = 0;
        return RtmErrorCode.getEnum(errorCode);
    }

    void addChannel(StreamChannelImpl channel) {
        synchronized (mStreamChannels) {
            mStreamChannels.add(channel);
        }
    }

    void removeChannel(StreamChannelImpl channel) {
        synchronized (mStreamChannels) {
            // Removing a channel that isn't in the list leaves the list unchanged.
            mStreamChannels.remove(channel);
        }
    }

    String getErrorReason(int errorCode) {
        return getErrorReason(RtmErrorCode.getEnum(errorCode));
    }

    String getErrorReason(RtmErrorCode errorCode) {
        // The reason text is the enum constant's name, for example INSTANCE_ALREADY_RELEASED for a
        // call after release.
        return errorCode.name();
    }

    /**
     * Quiet for a null callback.
     */
    <T> void processFailureCallback(ResultCallback<T> resultCallback, RtmErrorCode errorCode, String operation) {
        if (resultCallback != null) {
            resultCallback.onFailure(new ErrorInfo(errorCode, getErrorReason(errorCode), operation));
        }
    }

    /**
     * Answers a call that returns nothing from its error code; quiet for a null callback.
     */
    <T> void processCallback(int errorCode, ResultCallback<T> resultCallback, String operation) {
        // The supplier yields null, which is what onSuccess receives for calls that return
        // nothing.
        processResult(errorCode, resultCallback, () -> null, operation);
    }

    /**
     * The result is built only on success, since the native side gives no data with an error.
     */
    private <T> void processResult(int errorCode, ResultCallback<T> resultCallback, Supplier<T> result,
                                   String operation) {
        // Checked first so neither getEnum nor the supplier runs when nobody listens.
        if (resultCallback == null) {
            return;
        }

        RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
        if (err == RtmErrorCode.OK) {
            resultCallback.onSuccess(result.get());
        } else {
            // The reason is looked up from the raw int, which getErrorReason maps through the same
            // getEnum.
            resultCallback.onFailure(new ErrorInfo(err, getErrorReason(errorCode), operation));
        }
    }

    private boolean isReleased(ResultCallback<Void> resultCallback, String operation) {
        if (mNativeClient == 0) {
            processFailureCallback(resultCallback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, operation);
            return true;
        }
        return false;
    }

    private <T> ResultCallback<T> take(HashMap<Long, ResultCallback<T>> callbacks, long requestId) {
        synchronized (mRtmCallbackLock) {
            // HashMap.remove returns null for an unknown or already taken id, so a repeated result
            // finds no callback and is dropped.
            return callbacks.remove(requestId);
        }
    }

    private <T> ResultCallback<T> take(LinkedList<ResultCallback<T>> callbacks) {
        synchronized (mRtmCallbackLock) {
            // pollFirst returns null on an empty list, so a result with nothing queued is dropped;
            // a queued null entry is dropped the same way.
            return callbacks.pollFirst();
        }
    }

    // IRtmEventHandler: results

    @Override
    public void onLoginResult(int errorCode) {
        ResultCallback<Void> callback;
        synchronized (mRtmCallbackLock) {
            // Read and cleared in one hold, so a login sent after this point stores its own
            // callback that this result can't consume; with no login pending, callback is null and
            // nothing is called.
            callback = mLoginCallback;
            mLoginCallback = null;
        }
        processCallback(errorCode, callback, RtmConstants.LOGIN_API_STR);
    }

    @Override
    public void onPublishResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mPublishCallback, requestId), RtmConstants.PUBLISH_API_STR);
    }

    @Override
    public void onSubscribeResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mSubscribeCallback, requestId), RtmConstants.SUBSCRIBE_API_STR);
    }

    @Override
    public void onJoinResult(long requestId, int errorCode) {
        // Join is looked up by id, while leave below ignores the id and takes the oldest queued
        // callback.
        processCallback(errorCode, take(mJoinCallback, requestId), RtmConstants.JOIN_API_STR);
    }

    @Override
    public void onLeaveResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mLeaveCallback), RtmConstants.LEAVE_API_STR);
    }

    @Override
    public void onJoinTopicResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mJoinTopicCallback), RtmConstants.JOIN_TOPIC_API_STR);
    }

    @Override
    public void onLeaveTopicResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mLeaveTopicCallback), RtmConstants.LEAVE_TOPIC_API_STR);
    }

    @Override
    public void onSubscribeTopicResult(long requestId, String[] succeedUsers, String[] failedUsers, int errorCode) {
        // The suppliers copy the native arrays into new ArrayLists, so callers get resizable lists
        // independent of the arrays.
        processResult(errorCode, take(mSubscribeTopicCallback),
                () -> new SubscribeTopicResult(new ArrayList<>(Arrays.asList(succeedUsers)),
                        new ArrayList<>(Arrays.asList(failedUsers))),
                RtmConstants.SUBSCRIBE_TOPIC_API_STR);
    }

    @Override
    public void onWhoNowResult(long requestId, UserState[] userStates, long totalOccupancy, String nextPage, int errorCode) {
        // totalOccupancy is narrowed to int; a count above Integer.MAX_VALUE would wrap, for
        // example 2147483648 becoming -2147483648.
        processResult(errorCode, take(mWhoNowCallback, requestId),
                () -> new WhoNowResult(nextPage, new ArrayList<>(Arrays.asList(userStates)), (int) totalOccupancy),
                RtmConstants.WHO_NOW_API_STR);
    }

    @Override
    public void onGetOnlineUsersResult(long requestId, UserState[] userStates, long totalOccupancy, String nextPage,
                                       int errorCode) {
        processResult(errorCode, take(mGetOnlineUsersCallback, requestId),
                () -> new GetOnlineUsersResult(nextPage, new ArrayList<>(Arrays.asList(userStates)), (int) totalOccupancy),
                RtmConstants.GET_ONLINE_USERS_API_STR);
    }

    @Override
    public void onWhereNowResult(long requestId, ChannelInfo[] channels, long totalCount, int errorCode) {
        processResult(errorCode, take(mWhereNowCallback, requestId),
                () -> new ArrayList<>(Arrays.asList(channels)), RtmConstants.WHERE_NOW_API_STR);
    }

    @Override
    public void onGetUserChannelsResult(long requestId, ChannelInfo[] channels, long totalCount, int errorCode) {
        processResult(errorCode, take(mGetUserChannelsCallback, requestId),
                () -> new ArrayList<>(Arrays.asList(channels)), RtmConstants.GET_USER_CHANNELS_API_STR);
    }

    @Override
    public void onPresenceSetStateResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyStateCallback, requestId), RtmConstants.SET_STATE_API_STR);
    }

    @Override
    public void onPresenceRemoveStateResult(long requestId, int errorCode) {
        // Uses the same map as set state, with its own operation name.
        processCallback(errorCode, take(mModifyStateCallback, requestId), RtmConstants.REMOVE_STATE_API_STR);
    }

    @Override
    public void onPresenceGetStateResult(long requestId, UserState userState, int errorCode) {
        // The UserState from native code is passed on as it is.
        processResult(errorCode, take(mGetStateCallback, requestId), () -> userState, RtmConstants.GET_STATE_API_STR);
    }

    /**
     * The long is the native handle of the metadata that was read.
     */
    @Override
    public void onGetChannelMetadataResult(long requestId, long revision, int errorCode) {
        // The metadata object is only built on OK, wrapping the handle native code supplied.
        processResult(errorCode, take(mGetMetadataCallback, requestId), () -> new MetadataImpl(revision),
                RtmConstants.GET_CHANNEL_METADATA_API_STR);
    }

    /**
     * The long is the native handle of the metadata that was read.
     */
    @Override
    public void onGetUserMetadataResult(long requestId, long revision, int errorCode) {
        processResult(errorCode, take(mGetMetadataCallback, requestId), () -> new MetadataImpl(revision),
                RtmConstants.GET_USER_METADATA_API_STR);
    }

    @Override
    public void onSetChannelMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.SET_CHANNEL_METADATA_API_STR);
    }

    @Override
    public void onUpdateChannelMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.UPDATE_CHANNEL_METADATA_API_STR);
    }

    @Override
    public void onRemoveChannelMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.REMOVE_CHANNEL_METADATA_API_STR);
    }

    @Override
    public void onSetUserMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.SET_USER_METADATA_API_STR);
    }

    @Override
    public void onUpdateUserMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.UPDATE_USER_METADATA_API_STR);
    }

    @Override
    public void onRemoveUserMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyMetadataCallback, requestId), RtmConstants.REMOVE_USER_METADATA_API_STR);
    }

    @Override
    public void onSubscribeUserMetadataResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mSubscribeUserMetadataCallback, requestId),
                RtmConstants.SUBSCRIBE_USER_METADATA_API_STR);
    }

    @Override
    public void onSetLockResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyLockCallback, requestId), RtmConstants.SET_LOCK_API_STR);
    }

    @Override
    public void onRemoveLockResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyLockCallback, requestId), RtmConstants.REMOVE_LOCK_API_STR);
    }

    @Override
    public void onReleaseLockResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyLockCallback, requestId), RtmConstants.RELEASE_LOCK_API_STR);
    }

    @Override
    public void onRevokeLockResult(long requestId, int errorCode) {
        processCallback(errorCode, take(mModifyLockCallback, requestId), RtmConstants.REVOKE_LOCK_API_STR);
    }

    @Override
    public void onAcquireLockResult(long requestId, String lockName, int errorCode) {
        processCallback(errorCode, take(mAcquireLockCallback, requestId), RtmConstants.ACQUIRE_LOCK_API_STR);
    }

    @Override
    public void onGetLocksResult(long requestId, LockDetail[] lockDetailList, int errorCode) {
        processResult(errorCode, take(mGetLocksCallback, requestId),
                () -> new ArrayList<>(Arrays.asList(lockDetailList)), RtmConstants.GET_LOCKS_API_STR);
    }

    // IRtmEventHandler: events, for the listener of the config, which may be null

    @Override
    public void onConnectionStateChanged(String channelName, int state, int reason) {
        if (mEventListener != null) {
            // The raw state and reason ints are turned into enums with getEnum before they reach
            // the listener.
            mEventListener.onConnectionStateChanged(channelName, RtmConstants.RtmConnectionState.getEnum(state),
                    RtmConstants.RtmConnectionChangeReason.getEnum(reason));
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire(String channelName) {
        if (mEventListener != null) {
            mEventListener.onTokenPrivilegeWillExpire(channelName);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        if (mEventListener != null) {
            // Events are forwarded without taking mRtmCallbackLock or the client's monitor.
            mEventListener.onMessageEvent(event);
        }
    }

    @Override
    public void onPresenceEvent(PresenceEvent event) {
        if (mEventListener != null) {
            mEventListener.onPresenceEvent(event);
        }
    }

    @Override
    public void onTopicEvent(TopicEvent event) {
        if (mEventListener != null) {
            mEventListener.onTopicEvent(event);
        }
    }

    @Override
    public void onStorageEvent(StorageEvent event) {
        if (mEventListener != null) {
            mEventListener.onStorageEvent(event);
        }
    }

    @Override
    public void onLockEvent(LockEvent event) {
        if (mEventListener != null) {
            mEventListener.onLockEvent(event);
        }
    }

    //native methods
    private native long nativeCreate(RtmConfig config, IRtmEventHandler eventHandler);
    private native int nativeRelease(long nativeClient);
    private native int nativeLogin(long nativeClient, String token);
    private native int nativeLogout(long nativeClient);
    private native int nativeRenewToken(long nativeClient, String token);
    private native int nativePublish(long nativeClient, String channelName, Object message, PublishOptions options,
                                     RequestInfo requestInfo);
    private native int nativeSubscribe(long nativeClient, String channelName, SubscribeOptions options,
                                       RequestInfo requestInfo);
    private native int nativeUnsubscribe(long nativeClient, String channelName);
    /**
     * Returns 0 when no channel can be made, which createStreamChannel turns into null.
     */
    private native long nativeCreateStreamChannel(long nativeClient, String channelName);
    /**
     * These three are called once, from the constructor.
     */
    private native long nativeGetPresence(long nativeClient);
    private native long nativeGetStorage(long nativeClient);
    private native long nativeGetLock(long nativeClient);
}
