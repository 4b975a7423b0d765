package io.agora.rtm.internal;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.Metadata;
import io.agora.rtm.MetadataOptions;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmStorage;

/**
 * Java side of the metadata storage API; each call forwards to native code using the handle in
 * mNativeStorage and the shared callback maps and lock owned by the RtmClientImpl passed in.
 */
class RtmStorageImpl extends RtmStorage
{
    private final static String TAG = RtmStorageImpl.class.getSimpleName();

    /**
     * Native storage handle; zero is treated by every method as not initialized.
     */
    private long mNativeStorage;
    private RtmClientImpl mRtmClient;

    /**
     * The handle and client are stored as given; a zero handle makes every later call fail with
     * NOT_INITIALIZED.
     */
    RtmStorageImpl(long nativeRtmStorage, RtmClientImpl rtmClient) {
        mNativeStorage = nativeRtmStorage;
        mRtmClient = rtmClient;
    }

    private native long nativeCreateMetadata(long nativeStorage);
    private native int nativeGetChannelMetadata(long nativeStorage, String roomId, int channelType, RequestInfo requestInfo);
    private native int nativeGetUserMetadata(long nativeStorage, String userId, RequestInfo requestInfo);
    private native int nativeRemoveChannelMetadata(long nativeStorage,
                                                   String roomId,
                                                   int roomType,
                                                   Long data,
                                                   MetadataOptions options,
                                                   String lock,
                                                   RequestInfo requestInfo);
    private native int nativeRemoveUserMetadata(long nativeStorage,
                                                String userId,
                                                Long data,
                                                MetadataOptions options,
                                                RequestInfo requestInfo);
    private native int nativeSetChannelMetadata(long nativeStorage,
                                                String roomId,
                                                int roomType,
                                                Long data,
                                                MetadataOptions options,
                                                String lock,
                                                RequestInfo requestInfo);
    private native int nativeSetUserMetadata(long nativeStorage,
                                             String userId,
                                             Long data,
                                             MetadataOptions options,
                                             RequestInfo requestInfo);
    private native int nativeSubscribeUserMetadata(long nativeStorage,
                                                   String userId,
                                                   RequestInfo requestInfo);
    private native int nativeUnsubscribeUserMetadata(long nativeStorage, String userId);
    private native int nativeUpdateChannelMetadata(long nativeStorage,
                                                   String roomId,
                                                   int roomType,
                                                   Long data,
                                                   MetadataOptions options,
                                                   String lock,
                                                   RequestInfo requestInfo);
    private native int nativeUpdateUserMetadata(long nativeStorage,
                                                String userId,
                                                Long data,
                                                MetadataOptions options,
                                                RequestInfo requestInfo);

    /**
     * create a Metadata instance
     *
     * @return Metadata instance
     *
     */
    @Override
    public synchronized Metadata createMetadata()
    {
        // A zero handle yields null rather than a wrapper, so callers must check for null before
        // passing the result to the set, update or remove methods.
        if (mNativeStorage == 0) {
            return null;
        }

        long nativeMetadata = nativeCreateMetadata(mNativeStorage);
        // The native side returned no object; null is returned instead of wrapping a zero pointer.
        if (nativeMetadata == 0){
            return null;
        }

        return new MetadataImpl(nativeMetadata);
    }

    /**
     * get the metadata of channel
     *
     * @param channelName the name of the channel
     * @param channelType the type of the channel
     * @param callback   callback to notice the result
     *
     *                  callback.onSuccess    metadata if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void getChannelMetadata(String channelName, RtmChannelType channelType, ResultCallback<Metadata> callback)
    {
        // With no callback there is nowhere to report a result, so the request is not sent at all
        // and the native layer is never called.
        if (callback == null) {
            return;
        }

        // A zero native handle means there is no native storage to call; the caller gets
        // NOT_INITIALIZED synchronously instead of a request id.
        if (mNativeStorage == 0) {
            callback.onFailure(new ErrorInfo(RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmErrorCode.NOT_INITIALIZED), "getChannelMetadata"));
            return;
        }
        
        // Registration happens under the client's callback lock, so the pending callback is in
        // mGetMetadataCallback before a completion delivered under the same lock can look up
        // requestInfo.requestId; filling the map outside this block could let a fast response find
        // no callback.
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The native call fills requestInfo.requestId; it is only meaningful when the returned
            // code maps to OK, which is why the id is used only in that branch.
            int errorCode = nativeGetChannelMetadata(mNativeStorage, channelName, RtmChannelType.getValue(channelType), requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            // On OK the result arrives later through the client, so no callback fires here; on any
            // other code the callback fires at once and is never stored.
            if (err == RtmErrorCode.OK) {
                mRtmClient.mGetMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                callback.onFailure(new ErrorInfo(err, mRtmClient.getErrorReason(errorCode), "getChannelMetadata"));
            }
        }
    }

    /**
     * get the metadata of user
     *
     * @param userId the id of the user
     * @param callback   callback to notice the result
     *
     *                  callback.onSuccess    metadata if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void getUserMetadata(String userId, ResultCallback<Metadata> callback)
    {
        if (callback == null) {
            return;
        }

        if (mNativeStorage == 0) {
            callback.onFailure(new ErrorInfo(RtmErrorCode.NOT_INITIALIZED,
                    mRtmClient.getErrorReason(RtmErrorCode.NOT_INITIALIZED), "getUserMetadata"));
            return;
        }

        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeGetUserMetadata(mNativeStorage, userId, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                mRtmClient.mGetMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                callback.onFailure(new ErrorInfo(err, mRtmClient.getErrorReason(errorCode), "getUserMetadata"));
            }
        }
    }

    /**
     * remove metadata of channel
     *
     * @param channelName  the name of the channel
     * @param channelType  the type of the channel
     * @param data     the metadata want to remove
     * @param options  parameter for setting metadata
     * @param lock     lock name
     * @param callback     callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void removeChannelMetadata(String channelName, RtmChannelType channelType, Metadata data, MetadataOptions options,
                                                   String lock, ResultCallback<Void> callback)
    {
        // Unlike the get methods, a null callback does not stop the call; failures and results are
        // routed through the client helpers instead.
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "removeChannelMetadata");
            return;
        }

        // A null Metadata is rejected before any native call, reporting
        // STORAGE_INVALID_METADATA_INSTANCE through the client helper, which also receives a
        // possibly null callback.
        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "removeChannelMetadata");
            return;
        }

        // A missing options argument is replaced by a default MetadataOptions, so the native layer
        // always receives a non-null options object.
        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The Metadata is cast to MetadataImpl to reach its native pointer; any other Metadata
            // implementation throws ClassCastException here, inside the callback lock.
            int errorCode = nativeRemoveChannelMetadata(mNativeStorage, channelName, RtmChannelType.getValue(channelType),
                    ((MetadataImpl) data).getNativeMetadata(), ops, lock, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                // Set, update and remove all share mModifyMetadataCallback, keyed only by the
                // request id returned for this call.
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "removeChannelMetadata");
            }
        }
    }

    /**
     * remove metadata of user
     *
     * @param data     the metadata want to remove
     * @param options  parameter for setting metadata
     * @param callback callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void removeUserMetadata(String userId, Metadata data, MetadataOptions options, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "removeUserMetadata");
            return;
        }

        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "removeUserMetadata");
            return;
        }

        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // Same pattern as the channel variant, without a channel type or lock name.
            int errorCode = nativeRemoveUserMetadata(mNativeStorage, userId, ((MetadataImpl) data).getNativeMetadata(), ops, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "removeUserMetadata");
            }
        }
    }

    /**
     * set metadata of channel
     *
     * @param channelName  the name of the channel
     * @param channelType  the type of the channel
     * @param data     the metadata want to set
     * @param options  parameter for setting metadata
     * @param lock     lock name
     * @param callback     callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void setChannelMetadata(String channelName, RtmChannelType channelType, Metadata data, MetadataOptions options,
                                                String lock, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "setChannelMetadata");
            return;
        }

        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "setChannelMetadata");
            return;
        }

        // A null options argument is replaced by defaults, so options may be omitted.
        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The channel type is converted to its integer value for the native call; the lock
            // name is passed through unchanged, including null.
            int errorCode = nativeSetChannelMetadata(mNativeStorage, channelName, RtmChannelType.getValue(channelType),
                    ((MetadataImpl) data).getNativeMetadata(), ops, lock, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "setChannelMetadata");
            }
        }
    }

    /**
     * set metadata of user
     *
     * @param data     the metadata want to set
     * @param options  parameter for setting metadata
     * @param callback callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void setUserMetadata(String userId, Metadata data, MetadataOptions options, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "setUserMetadata");
            return;
        }

        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "setUserMetadata");
            return;
        }

        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The native pointer is read from the MetadataImpl wrapper, so data must come from
            // createMetadata or another MetadataImpl source.
            int errorCode = nativeSetUserMetadata(mNativeStorage, userId, ((MetadataImpl) data).getNativeMetadata(), ops, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "setUserMetadata");
            }
        }
    }

    /**
     * subscribe metadata of user
     *
     * @param userId   the id of the user
     * @param callback callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void subscribeUserMetadata(String userId, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "subscribeUserMetadata");
            return;
        }

        // The subscribe callback is registered under the same callback lock so a response cannot
        // arrive before it is stored.
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            int errorCode = nativeSubscribeUserMetadata(mNativeStorage, userId, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                // Subscriptions use their own map, separate from get and modify requests, so
                // request ids are looked up only in the map for their kind.
                mRtmClient.mSubscribeUserMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "subscribeUserMetadata");
            }
        }
    }

    /**
     * unsubscribe metadata of user
     *
     * @param userId   the id of the user
     * @param callback callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void unsubscribeUserMetadata(String userId, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "unsubscribeUserMetadata");
            return;
        }

        // Unsubscribe is completed synchronously: no request id is issued and no callback is
        // stored, so the result code alone decides success or failure.
        int errorCode = nativeUnsubscribeUserMetadata(mNativeStorage, userId);
        // The client helper reports either success or failure from this single code, with no
        // deferred response.
        mRtmClient.processCallback(errorCode, callback, "unsubscribeUserMetadata");
    }

    /**
     * update metadata of channel
     *
     * @param channelName  the name of the channel
     * @param channelType  the type of the channel
     * @param data     the metadata want to update
     * @param options  parameter for setting metadata
     * @param lock     lock name
     * @param callback     callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void updateChannelMetadata(String channelName, RtmChannelType channelType, Metadata data, MetadataOptions options,
                                                   String lock, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback,  RtmErrorCode.NOT_INITIALIZED, "updateChannelMetadata");
            return;
        }

        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "updateChannelMetadata");
            return;
        }

        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // Update follows the set path exactly, differing only in the native entry point; both
            // complete through mModifyMetadataCallback.
            int errorCode = nativeUpdateChannelMetadata(mNativeStorage, channelName, RtmChannelType.getValue(channelType),
                    ((MetadataImpl) data).getNativeMetadata(), ops, lock, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "updateChannelMetadata");
            }
        }
    }

    /**
     * update metadata of user
     *
     * @param data     the metadata want to update
     * @param options  parameter for setting metadata
     * @param callback callback to notice the result
     *
     *                  callback.onSuccess    null if succeed
     *                  callback.onFailure    errorInfo if failed
     *
     */
    @Override
    public synchronized void updateUserMetadata(String userId, Metadata data, MetadataOptions options, ResultCallback<Void> callback)
    {
        if (mNativeStorage == 0) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.NOT_INITIALIZED, "updateUserMetadata");
            return;
        }

        if (data == null) {
            mRtmClient.processFailureCallback(callback, RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, "updateUserMetadata");
            return;
        }

        // A default options object stands in for null, as in the other modify calls.
        MetadataOptions ops = options == null ? new MetadataOptions() : options;
        synchronized (mRtmClient.mRtmCallbackLock) {
            RequestInfo requestInfo = new RequestInfo();
            // The native metadata pointer goes to native code; the Metadata instance must stay
            // valid until this call returns.
            int errorCode = nativeUpdateUserMetadata(mNativeStorage, userId, ((MetadataImpl) data).getNativeMetadata(), ops, requestInfo);
            RtmErrorCode err = RtmErrorCode.getEnum(errorCode);
            
            if (err == RtmErrorCode.OK) {
                // The callback fires later, when the client matches the response's request id in
                // mModifyMetadataCallback.
                mRtmClient.mModifyMetadataCallback.put(requestInfo.requestId, callback);
            } else {
                mRtmClient.processFailureCallback(callback, err, "updateUserMetadata");
            }
        }
    }
}
