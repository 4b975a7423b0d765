// Stand-in (stubs/): Robolectric shadow of RtmPresenceImpl's native methods, over the in-memory
// RtmService in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.ChannelInfo;
import io.agora.rtm.GetOnlineUsersOptions;
import io.agora.rtm.PresenceOptions;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmPresenceEventType;
import io.agora.rtm.StateItem;
import io.agora.rtm.UserState;
import io.agora.rtm.internal.RtmService.Channel;
import io.agora.rtm.internal.RtmService.Member;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import static io.agora.rtm.internal.RtmService.OK;
import static io.agora.rtm.internal.RtmService.code;

@Implements(RtmPresenceImpl.class)
public class ShadowRtmPresenceImpl {
    private static final RtmService service = RtmService.INSTANCE;

    @Implementation
    protected int nativeWhoNow(long nativePresence, String channelName, int channelType, PresenceOptions options,
                               RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            UserState[] users = users(channelName, channelType, options.getIncludeState());
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onWhoNowResult(requestId, users, users.length, "", OK));
            return OK;
        });
    }

    @Implementation
    protected int nativeGetOnlineUsers(long nativePresence, String channelName, int channelType,
                                       GetOnlineUsersOptions options, RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            UserState[] users = users(channelName, channelType, options.getIncludeState());
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onGetOnlineUsersResult(requestId, users, users.length, "", OK));
            return OK;
        });
    }

    @Implementation
    protected int nativeWhereNow(long nativePresence, String userId, RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            ChannelInfo[] channels = channels(userId);
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onWhereNowResult(requestId, channels, channels.length, OK));
            return OK;
        });
    }

    @Implementation
    protected int nativeGetUserChannels(long nativePresence, String userId, RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            ChannelInfo[] channels = channels(userId);
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onGetUserChannelsResult(requestId, channels, channels.length, OK));
            return OK;
        });
    }

    /**
     * Sets those keys of the user's state in the channel; the other keys stay.
     */
    @Implementation
    protected int nativeSetState(long nativePresence, String channelName, int channelType, StateItem[] items,
                                 RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            Channel channel = service.existingChannel(channelName, channelType);
            Member member = channel == null ? null : channel.member(client);
            if (member == null) {
                return notIn(channelType);
            }
            for (StateItem item : items) {
                member.state.put(item.getKey(), item.getValue());
            }
            service.presence(channel, RtmPresenceEventType.REMOTE_STATE_CHANGED, client.userId, items, member);
            return service.answer(client, requestInfo, OK, IRtmEventHandler::onPresenceSetStateResult);
        });
    }

    @Implementation
    protected int nativeRemoveState(long nativePresence, String channelName, int channelType, ArrayList<String> keys,
                                    RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            Channel channel = service.existingChannel(channelName, channelType);
            Member member = channel == null ? null : channel.member(client);
            if (member == null) {
                return notIn(channelType);
            }
            member.state.keySet().removeAll(keys);
            return service.answer(client, requestInfo, OK, IRtmEventHandler::onPresenceRemoveStateResult);
        });
    }

    /**
     * PRESENCE_USER_NOT_EXIST when the user is not in the channel.
     */
    @Implementation
    protected int nativeGetState(long nativePresence, String channelName, int channelType, String userId,
                                 RequestInfo requestInfo) {
        return service.call(nativePresence, client -> {
            Channel channel = service.existingChannel(channelName, channelType);
            Member member = channel == null ? null : channel.members.get(userId);
            UserState state = member == null ? null : member.userState(true);
            int errorCode = member == null ? code(RtmErrorCode.PRESENCE_USER_NOT_EXIST) : OK;
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onPresenceGetStateResult(requestId, state, errorCode));
            return OK;
        });
    }

    /**
     * The members of the channel: subscribed to a message channel, joined to a stream channel.
     */
    private static UserState[] users(String channelName, int channelType, boolean withState) {
        Channel channel = service.existingChannel(channelName, channelType);
        if (channel == null) {
            return new UserState[0];
        }
        return channel.members.values().stream().map(member -> member.userState(withState)).toArray(UserState[]::new);
    }

    private static ChannelInfo[] channels(String userId) {
        return service.channels.values().stream().filter(channel -> channel.members.containsKey(userId))
                .map(channel -> new ChannelInfo(channel.name, channel.type)).toArray(ChannelInfo[]::new);
    }

    private static int notIn(int channelType) {
        return code(channelType == RtmService.MESSAGE ? RtmErrorCode.CHANNEL_NOT_SUBSCRIBED
                : RtmErrorCode.CHANNEL_NOT_JOINED);
    }
}
