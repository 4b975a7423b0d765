package io.agora.rtm;

import io.agora.rtm.internal.RtmClientImpl;

/**
 * The messaging client. Each operation reports its outcome through the supplied ResultCallback;
 * events go to the RtmEventListener of the config.
 */
public abstract class RtmClient {
    /**
     * create a client
     * @param config see RtmConfig
     * @return the client
     * @throws Exception when no native client could be created, e.g. for an empty app or user id
     */
    public static RtmClient create(RtmConfig config) throws Exception {
        // The implementation throws rather than returning null when no native client can be made,
        // so callers must catch. After release, login, logout, renewToken, publish, subscribe and
        // unsubscribe fail with INSTANCE_ALREADY_RELEASED through their callback.
        // createStreamChannel returns null after release. A second release returns
        // INSTANCE_ALREADY_RELEASED. The presence, storage and lock getters return the same
        // objects for the whole life of the client.
        return new RtmClientImpl(config);
    }

    /**
     * log in to the RTM service
     * @param token token
     */
    abstract public void login(String token, ResultCallback<Void> resultCallback);
    /**
     * log out of the RTM service
     */
    abstract public void logout(ResultCallback<Void> resultCallback);
    /**
     * renew the token of the session
     * @param token the new token
     */
    abstract public void renewToken(String token, ResultCallback<Void> resultCallback);
    /**
     * publish a string message to a message channel or, with channel type USER, to a user
     * @param channelName channel name or user id
     * @param message the message
     * @param options publish options
     */
    abstract public void publish(String channelName, String message, PublishOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * publish a binary message to a message channel or, with channel type USER, to a user
     * @param channelName channel name or user id
     * @param message the message
     * @param options publish options
     */
    abstract public void publish(String channelName, byte[] message, PublishOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * subscribe to a message channel
     * @param channelName channel name
     * @param options subscribe options
     */
    abstract public void subscribe(String channelName, SubscribeOptions options, ResultCallback<Void> resultCallback);
    /**
     * unsubscribe from a message channel
     * @param channelName channel name
     */
    abstract public void unsubscribe(String channelName, ResultCallback<Void> resultCallback);
    /**
     * create a stream channel
     * @param channelName channel name
     * @return the channel, or null when none could be created
     */
    abstract public StreamChannel createStreamChannel(String channelName);
    /**
     * @return the presence of this client
     */
    abstract public RtmPresence getPresence();
    /**
     * @return the storage of this client
     */
    abstract public RtmStorage getStorage();
    /**
     * @return the locks of this client
     */
    abstract public RtmLock getLock();
    /**
     * release the client and its stream channels; it can't be used afterwards
     */
    abstract public RtmConstants.RtmErrorCode release();
}
