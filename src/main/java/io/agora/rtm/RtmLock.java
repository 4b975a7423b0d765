package io.agora.rtm;

import java.util.ArrayList;

/**
 * Locks of a channel. Each operation reports its outcome through the supplied ResultCallback.
 */
public abstract class RtmLock {
    /**
     * create a lock
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param lockName lock name
     * @param ttl time to live of the lock
     */
    abstract public void setLock(String channelName, RtmConstants.RtmChannelType channelType, String lockName, long ttl,
            ResultCallback<Void> resultCallback);
    /**
     * get the locks of the channel
     * @param channelName Channel Name
     * @param channelType Channel Type
     */
    abstract public void getLocks(String channelName, RtmConstants.RtmChannelType channelType,
            ResultCallback<ArrayList<LockDetail>> resultCallback);
    /**
     * delete a lock
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param lockName lock name
     */
    abstract public void removeLock(String channelName, RtmConstants.RtmChannelType channelType, String lockName,
            ResultCallback<Void> resultCallback);
    /**
     * acquire a lock
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param lockName lock name
     * @param retry wait for the lock when another user holds it
     */
    abstract public void acquireLock(String channelName, RtmConstants.RtmChannelType channelType, String lockName,
            boolean retry, ResultCallback<Void> resultCallback);
    /**
     * release a lock this user holds
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param lockName lock name
     */
    abstract public void releaseLock(String channelName, RtmConstants.RtmChannelType channelType, String lockName,
            ResultCallback<Void> resultCallback);
    /**
     * free a lock that another user holds
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param lockName lock name
     * @param owner the user holding it
     */
    abstract public void revokeLock(String channelName, RtmConstants.RtmChannelType channelType, String lockName,
            String owner, ResultCallback<Void> resultCallback);
}
