/*
 * Declares the package-private callbacks through which results and events reach Java code, grouped
 * as connection, login, metadata, presence, channel, subscription, storage, lock, message, topic
 * and publish notifications. Request results carry a long requestId and an int errorCode. Most
 * pushed events arrive as a single event object. Connection state and reason are passed as raw
 * ints.
 */
package io.agora.rtm.internal;

import io.agora.rtm.ChannelInfo;
import io.agora.rtm.LockDetail;
import io.agora.rtm.LockEvent;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.TopicEvent;
import io.agora.rtm.UserState;

interface IRtmEventHandler {
    // RTM service events
    void onConnectionStateChanged(String channelName, int state, int reason);
    void onTokenPrivilegeWillExpire(String channelName);

    // login callback
    void onLoginResult(int errorCode);

    // common callbacks
    void onRemoveUserMetadataResult(long requestId, int errorCode);
    void onUpdateUserMetadataResult(long requestId, int errorCode);
    void onSetUserMetadataResult(long requestId, int errorCode);

    void onRemoveChannelMetadataResult(long requestId, int errorCode);
    void onUpdateChannelMetadataResult(long requestId, int errorCode);
    void onSetChannelMetadataResult(long requestId, int errorCode);

    /**
     * Online-user and who-now results both deliver user states as an array, with a long occupancy
     * and a next-page token. WhoNowResult takes an ArrayList and an int, so a receiver building
     * one must convert both values.
     */
    void onGetOnlineUsersResult(long requestId, UserState[] userStates, long totalOccupancy, String nextPage, int errorCode);
    void onGetChannelMetadataResult(long requestId, long revision, int errorCode);
    void onGetUserMetadataResult(long requestId, long revision, int errorCode);
    void onWhereNowResult(long requestId, ChannelInfo[] channels, long totalCount, int errorCode);
    void onWhoNowResult(long requestId, UserState[] userStates, long totalOccupancy, String nextPage, int errorCode);
    void onGetUserChannelsResult(long requestId, ChannelInfo[] channels, long totalCount, int errorCode);

    // channel callbacks
    void onJoinResult(long requestId, int errorCode);
    void onLeaveResult(long requestId, int errorCode);

    // subscription callbacks
    void onSubscribeResult(long requestId, int errorCode);
    void onSubscribeUserMetadataResult(long requestId, int errorCode);
    /**
     * Succeeded and failed users arrive as String arrays, whereas SubscribeTopicResult holds them
     * as ArrayLists.
     */
    void onSubscribeTopicResult(long requestId, String[] succeedUsers, String[] failedUsers, int errorCode);
    void onJoinTopicResult(long requestId, int errorCode);
    void onLeaveTopicResult(long requestId, int errorCode);

    // presence callbacks
    void onPresenceSetStateResult(long requestId, int errorCode);
    /**
     * Unlike the other presence results, the get-state result also carries the queried UserState.
     */
    void onPresenceGetStateResult(long requestId, UserState userState, int errorCode);
    void onPresenceRemoveStateResult(long requestId, int errorCode);

    // storage callbacks
    void onStorageEvent(StorageEvent event);

    // lock callbacks
    void onGetLocksResult(long requestId, LockDetail[] lockDetailList, int errorCode);
    void onReleaseLockResult(long requestId, int errorCode);
    void onRemoveLockResult(long requestId, int errorCode);
    /**
     * Only the acquire result names the lock; the other lock results give just the requestId and
     * errorCode.
     */
    void onAcquireLockResult(long requestId, String lockName, int errorCode);
    void onSetLockResult(long requestId, int errorCode);
    void onRevokeLockResult(long requestId, int errorCode);

    // events
    void onMessageEvent(MessageEvent event);
    void onPresenceEvent(PresenceEvent event);
    void onLockEvent(LockEvent event);

    // others
    void onTopicEvent(TopicEvent event);

    // publish callbacks
    void onPublishResult(long requestId, int errorCode);
}
