package io.agora.rtm;

/**
 * Every callback has an empty default body, so implementers override only the events they handle.
 */
public interface RtmEventListener {
    /*
     * callback when the connection state changed
     */
    default void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state,
            RtmConstants.RtmConnectionChangeReason reason) {
    }

    /**
     * message event callback
     * @param event see MessageEvent
     */
    default void onMessageEvent(MessageEvent event) {
    }

    /**
     * presence event callback
     * @param event see PresenceEvent
     */
    default void onPresenceEvent(PresenceEvent event) {
    }

    /**
     * topic event callback
     * @param event see TopicEvent
     */
    default void onTopicEvent(TopicEvent event) {
    }

    /**
     * storage event callback
     * @param event see StorageEvent
     */
    default void onStorageEvent(StorageEvent event) {
    }

    /**
     * lock event callback
     * @param event see LockEvent
     */
    default void onLockEvent(LockEvent event) {
    }

    /*
     * callback when the token is about to expire
     */
    default void onTokenPrivilegeWillExpire(String channelName) {
    }
}
