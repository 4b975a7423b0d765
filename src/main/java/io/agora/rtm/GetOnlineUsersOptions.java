package io.agora.rtm;

/**
 * Options of getOnlineUsers; the same as those of whoNow.
 */
public class GetOnlineUsersOptions extends PresenceOptions {
}
