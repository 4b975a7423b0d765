package io.agora.rtm;

import java.util.ArrayList;

/**
 * Presence queries and state changes. Each operation reports its outcome through the supplied
 * ResultCallback instead of a return value.
 */
public abstract class RtmPresence {
    /**
     * get the users present in the channel specified
     * @param channelName channel name
     * @param channelType channel type
     * @param options presence options
     */
    abstract public void whoNow(String channelName, RtmConstants.RtmChannelType channelType, PresenceOptions options,
            ResultCallback<WhoNowResult> resultCallback);
    /**
     * get channel list by uid
     * @param userId user id
     */
    abstract public void whereNow(String userId, ResultCallback<ArrayList<ChannelInfo>> resultCallback);
    /**
     * get channel list by uid
     * @param userId user id
     */
    abstract public void getUserChannels(String userId, ResultCallback<ArrayList<ChannelInfo>> resultCallback);
    /**
     * set the state of a peer user in RTM system
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param items the list of the user state items
     */
    abstract public void setState(String channelName, RtmConstants.RtmChannelType channelType,
            ArrayList<StateItem> items, ResultCallback<Void> resultCallback);
    /**
     * remove the state of a peer user in RTM system
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param keys the list of the user state keys
     */
    abstract public void removeState(String channelName, RtmConstants.RtmChannelType channelType,
            ArrayList<String> keys, ResultCallback<Void> resultCallback);
    /**
     * get the current user state from snapshot in RTM system
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param userId the target userId
     */
    abstract public void getState(String channelName, RtmConstants.RtmChannelType channelType, String userId,
            ResultCallback<UserState> resultCallback);
    /**
     * get the user list of the channel specified
     * @param channelName Channel Name
     * @param channelType Channel Type
     * @param options query options
     */
    abstract public void getOnlineUsers(String channelName, RtmConstants.RtmChannelType channelType,
            GetOnlineUsersOptions options, ResultCallback<GetOnlineUsersResult> resultCallback);
}
