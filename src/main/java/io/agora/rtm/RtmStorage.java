package io.agora.rtm;

/**
 * User and channel metadata operations. Every call is asynchronous and reports its outcome through
 * the ResultCallback.
 */
public abstract class RtmStorage {
    /**
     * metadata subscribe the user
     * @param uid id
     */
    abstract public void subscribeUserMetadata(String uid, ResultCallback<Void> resultCallback);
    /**
     * metadata unsubscribe the user
     * @param uid id
     */
    abstract public void unsubscribeUserMetadata(String uid, ResultCallback<Void> resultCallback);
    /**
     * get metadata item of the user
     * @param uid id
     */
    abstract public void getUserMetadata(String uid, ResultCallback<Metadata> resultCallback);
    /**
     * set metadata item of the user
     * @param uid id
     * @param data metadata
     */
    abstract public void setUserMetadata(String uid, Metadata data, MetadataOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * update metadata item of the user
     * @param uid id
     * @param data metadata
     */
    abstract public void updateUserMetadata(String uid, Metadata data, MetadataOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * remove metadata item of the user
     * @param uid id
     * @param data metadata
     */
    abstract public void removeUserMetadata(String uid, Metadata data, MetadataOptions options,
            ResultCallback<Void> resultCallback);
    /**
     * get metadata of the channel
     * @param channelName Channel Name
     * @param channelType Channel Type
     */
    abstract public void getChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType,
            ResultCallback<Metadata> resultCallback);
    /**
     * set metadata item of the channel
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param data metadata
     */
    abstract public void setChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType,
            Metadata data, MetadataOptions options, String lockName, ResultCallback<Void> resultCallback);
    /**
     * update metadata item of the channel
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param data metadata
     */
    abstract public void updateChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType,
            Metadata data, MetadataOptions options, String lockName, ResultCallback<Void> resultCallback);
    /**
     * remove metadata item of the channel
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param data metadata
     */
    abstract public void removeChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType,
            Metadata data, MetadataOptions options, String lockName, ResultCallback<Void> resultCallback);

    /**
     * create a Metadata instance
     *
     * @return a new Metadata object
     */
    abstract public Metadata createMetadata();
}
