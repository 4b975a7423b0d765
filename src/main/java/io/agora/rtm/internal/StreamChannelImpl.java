/*
 * Wraps a native stream-channel handle and forwards each channel operation to a native method,
 * mapping the returned integer through RtmErrorCode.getEnum and reporting to the caller's
 * ResultCallback. A zero handle marks the channel as released: release() unregisters from the
 * client, destroys the native handle and zeroes it, after which most operations report
 * INSTANCE_ALREADY_RELEASED. Join, joinTopic, leave, leaveTopic and subscribeTopic leave their
 * callback with the client, under the client's callback lock, so it can be completed later; join
 * stores it by request id, the others append it to per-operation queues. Publishing, renewToken,
 * unsubscribeTopic and getSubscribedUserList report their outcome before returning.
 */
package io.agora.rtm.internal;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.JoinChannelOptions;
import io.agora.rtm.JoinTopicOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.StreamChannel;
import io.agora.rtm.SubscribeTopicResult;
import io.agora.rtm.TopicMessageOptions;
import io.agora.rtm.TopicOptions;

import java.util.ArrayList;

public class StreamChannelImpl extends StreamChannel {

    private static final String TAG = StreamChannelImpl.class.getSimpleName();

    /**
     * Native channel handle; 0 means released, and the operations test it before any native call
     * so a destroyed handle is never passed down.
     */
    private long mNativeChannel;

    /**
     * Client set by attach, supplying error reasons, failure reporting and the shared callback
     * lock, map and queues; the operations dereference it, so attach must run before them.
     */
    private RtmClientImpl mRtmClient;

    public StreamChannelImpl(long nativeHandle) {
        mNativeChannel = nativeHandle;
    }

    /**
     * The cast requires an RtmClientImpl; a null client is stored but not registered anywhere.
     */
    public synchronized void attach(RtmClient client) {
        mRtmClient = (RtmClientImpl)client;

        if (mRtmClient != null) {
            mRtmClient.addChannel(this);
        }
    }

    /**
     * Called only from release, so the client stops tracking this channel before its native handle
     * is destroyed.
     */
    private synchronized void detach() {
        if (mRtmClient != null) {
            mRtmClient.removeChannel(this);
        }
    }

    @Override
    public synchronized String getChannelName() {
        // A released channel yields an empty name instead of a native call on handle 0.
        if (mNativeChannel == 0) {
            return "";
        }

        return nativeGetChannelName(mNativeChannel);
    }

    @Override
    public synchronized void getSubscribedUserList(String topic, ResultCallback<ArrayList<String>> callback) {
        // With no callback the result has nowhere to go, so nothing is checked or called natively.
        if (callback == null) {
            return;
        }

        if (mNativeChannel == 0) {
            callback.onFailure(
                    new ErrorInfo(RtmErrorCode.INSTANCE_ALREADY_RELEASED,
                                  mRtmClient.getErrorReason(RtmErrorCode.INSTANCE_ALREADY_RELEASED),
                                  "getSubscribedUserList"));
            return;
        }

        if (topic == null) {
            callback.onFailure(
                    new ErrorInfo(RtmErrorCode.CHANNEL_INVALID_TOPIC_NAME,
                            mRtmClient.getErrorReason(RtmErrorCode.CHANNEL_INVALID_TOPIC_NAME),
                            "getSubscribedUserList"));
            return;
        }

        // The UserList is passed to the native call and read afterwards; on OK its list is copied
        // so the caller gets its own ArrayList.
        UserList users = new UserList();
        int retval = nativeGetSubscribedUserList(mNativeChannel, topic, users);
        RtmErrorCode err = RtmErrorCode.getEnum(retval);
        if (err == RtmErrorCode.OK) {
            callback.onSuccess(new ArrayList<>(users.users));
        }
        else {
            callback.onFailure(new ErrorInfo(err, mRtmClient.getErrorReason(retval), "getSubscribedUserList"));
        }
    }

    @Override
    public synchronized void join(JoinChannelOptions options, ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "join");
            return;
        }

        // Null options are replaced by defaults so the native call always receives an object.
        if (options == null) {
            options = new JoinChannelOptions();
        }

        // Holding the client's callback lock across the native call and the map insert keeps the
        // request and its callback registered as one step for other holders of the lock.
        synchronized(mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int retval = nativeJoin(mNativeChannel, options, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(retval);
            if (err == RtmErrorCode.OK) {
                // Join is matched by the request id the native call wrote into requestInfo, not by
                // queue order as the topic and leave requests are.
                mRtmClient.mJoinCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "join");
            }
        }
    }

    @Override
    public synchronized void joinTopic(String topic,
                        JoinTopicOptions options,
                        ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "joinTopic");
            return;
        }

        if (options == null) {
            options = new JoinTopicOptions();
        }

        synchronized(mRtmClient.mRtmCallbackLock) {
            // queued before the native call and taken back out if the request is rejected
            mRtmClient.mJoinTopicCallback.offerLast(callback);
            RequestInfo requestInfo = new RequestInfo();
            int retval = nativeJoinTopic(mNativeChannel, topic, options, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(retval);
            if (err != RtmErrorCode.OK) {
                // Removing the last entry undoes the offer above; holding the lock means no other
                // offer under it came in between.
                mRtmClient.mJoinTopicCallback.pollLast();
                mRtmClient.processFailureCallback(callback, err, "joinTopic");
            }
        }
    }


    @Override
    public synchronized void leave(ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "leave");
            return;
        }

        synchronized(mRtmClient.mRtmCallbackLock) {
            // Queued before the native call, in call order; on rejection the entry is taken back
            // and the failure reported at once.
            mRtmClient.mLeaveCallback.offerLast(callback);
            RequestInfo requestInfo = new RequestInfo();
            int retval = nativeLeave(mNativeChannel, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(retval);
            if (err != RtmErrorCode.OK) {
                mRtmClient.mLeaveCallback.pollLast();
                mRtmClient.processFailureCallback(callback, err, "leave");
            }
        }
    }

    @Override
    public synchronized void leaveTopic(String topic, ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "leaveTopic");
            return;
        }

        synchronized(mRtmClient.mRtmCallbackLock) {
            // Same queue-then-undo pattern as leave, with its own queue, so leaveTopic callbacks
            // are completed in the order they were issued.
            mRtmClient.mLeaveTopicCallback.offerLast(callback);
            RequestInfo requestInfo = new RequestInfo();
            int retval = nativeLeaveTopic(mNativeChannel, topic, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(retval);
            if (err != RtmErrorCode.OK) {
                mRtmClient.mLeaveTopicCallback.pollLast();
                mRtmClient.processFailureCallback(callback, err, "leaveTopic");
            }
        }
    }

    @Override
    public synchronized void publishTopicMessage(String topic,
            String message,
            TopicMessageOptions options,
            ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "publishTopicMessage");
            return;
        }

        if (options == null) {
            options = new TopicMessageOptions();
        }

        // The native publish runs even with a null callback; only the reporting is skipped.
        int retval = nativePublishTopicStringMessage(mNativeChannel, topic, message, options);
        if (callback == null) {
            return;
        }

        RtmErrorCode err = RtmErrorCode.getEnum(retval);
        // Success here means the native call accepted the message; no later completion is awaited.
        if (err == RtmErrorCode.OK) {
            callback.onSuccess(null);
        }
        else {
            mRtmClient.processFailureCallback(callback, err, "publishTopicMessage");
        }
    }

    @Override
    public synchronized void publishTopicMessage(String topic,
            byte[] message,
            TopicMessageOptions options,
            ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "publishTopicMessage");
            return;
        }

        // A null byte array is rejected in Java with CHANNEL_INVALID_MESSAGE, whereas the string
        // overload hands a null message to native code.
        if (message == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.CHANNEL_INVALID_MESSAGE, "publishTopicMessage");
            return;
        }

        if (options == null) {
            options = new TopicMessageOptions();
        }

        int retval = nativePublishTopicBinaryMessage(mNativeChannel, topic, message, options);
        if (callback == null) {
            return;
        }

        RtmErrorCode err = RtmErrorCode.getEnum(retval);
        if (err == RtmErrorCode.OK) {
            callback.onSuccess(null);
        }
        else {
            mRtmClient.processFailureCallback(callback, err, "publishTopicMessage");
        }
    }

    @Override
    public synchronized RtmErrorCode release() {
        if (mNativeChannel == 0) {
            return RtmErrorCode.INSTANCE_ALREADY_RELEASED;
        }

        // Detach first, then destroy, then zero the handle, so later calls stop at the zero check;
        // a second release returns INSTANCE_ALREADY_RELEASED without touching native code.
        detach();
        int retval = nativeDestroy(mNativeChannel);
        mNativeChannel = 0;

        return RtmErrorCode.getEnum(retval);
    }

    @Override
    public synchronized void renewToken(String token, ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "renewToken");
            return;
        }

        // The raw native code is handed to the client's processCallback, which reports it to the
        // callback.
        int retval = nativeRenewToken(mNativeChannel, token);
        mRtmClient.processCallback(retval, callback, "renewToken");
    }

    @Override
    public synchronized void subscribeTopic(String topic, TopicOptions options, ResultCallback<SubscribeTopicResult> callback) {
        if (mNativeChannel == 0) {
            // Unlike the other methods, a null callback is checked here directly before building
            // the ErrorInfo.
            if (callback != null) {
                callback.onFailure(
                        new ErrorInfo(RtmErrorCode.INSTANCE_ALREADY_RELEASED,
                                mRtmClient.getErrorReason(RtmErrorCode.INSTANCE_ALREADY_RELEASED),
                                "subscribeTopic"));
            }

            return;
        }

        if (options == null) {
            options = new TopicOptions();
        }

        synchronized(mRtmClient.mRtmCallbackLock) {
            // A null callback is still queued so the queue stays aligned with native requests;
            // any entry is taken back out on rejection.
            mRtmClient.mSubscribeTopicCallback.offerLast(callback);
            RequestInfo requestInfo = new RequestInfo();
            int retval = nativeSubscribeTopic(mNativeChannel, topic, options, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(retval);
            if (err != RtmErrorCode.OK) {
                mRtmClient.mSubscribeTopicCallback.pollLast();
                if (callback != null) {
                    callback.onFailure(new ErrorInfo(err, mRtmClient.getErrorReason(retval), "subscribeTopic"));
                }
            }
        }
    }

    @Override
    public synchronized void unsubscribeTopic(String topic, TopicOptions options, ResultCallback<Void> callback) {
        if (mNativeChannel == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.INSTANCE_ALREADY_RELEASED, "unsubscribeTopic");
            return;
        }

        // A null topic is rejected locally with CHANNEL_INVALID_TOPIC_NAME; joinTopic and
        // leaveTopic pass the topic to native code unchecked.
        if (topic == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.CHANNEL_INVALID_TOPIC_NAME, "unsubscribeTopic");
            return;
        }

        if (options == null) {
            options = new TopicOptions();
        }

        // No request is queued: the native code's result is reported immediately through
        // processCallback.
        int retval = nativeUnsubscribeTopic(mNativeChannel, topic, options);
        mRtmClient.processCallback(retval, callback, "unsubscribeTopic");
    }

    /**
     * Static, so it needs only the handle; the other natives are instance methods also receiving
     * the handle explicitly.
     */
    static private native int nativeDestroy(long channel);

    private native String nativeGetChannelName(long channel);

    private native int nativeJoin(long channel, JoinChannelOptions options, RequestInfo info);

    private native int nativeJoinTopic(long channel,
        String topic,
        JoinTopicOptions options,
        RequestInfo info);

    private native int nativeLeave(long channel, RequestInfo info);

    private native int nativeLeaveTopic(long channel, String topic, RequestInfo info);

    private native int nativePublishTopicStringMessage(long channel,
        String topic,
        String message,
        TopicMessageOptions options);

    private native int nativePublishTopicBinaryMessage(long channel,
        String topic,
        byte[] message,
        TopicMessageOptions options);

    private native int nativeRenewToken(long channel, String token);

    /**
     * Returns an error code and leaves the users in the supplied UserList.
     */
    private native int nativeGetSubscribedUserList(long channel, String topic, UserList users);

    private native int nativeSubscribeTopic(long channel,
        String topic,
        TopicOptions options,
        RequestInfo requestInfo);

    private native int nativeUnsubscribeTopic(long channel, String topic, TopicOptions options);
}
