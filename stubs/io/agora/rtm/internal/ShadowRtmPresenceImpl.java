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
import io.agora.rtm.internal.RtmService.Client;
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
        return answerUsers(nativePresence, channelName, channelType, options, requestInfo,
                IRtmEventHandler::onWhoNowResult);
    }

    @Implementation
    protected int nativeGetOnlineUsers(long nativePresence, String channelName, int channelType,
                                       GetOnlineUsersOptions options, RequestInfo requestInfo) {
        return answerUsers(nativePresence, channelName, channelType, options, requestInfo,
                IRtmEventHandler::onGetOnlineUsersResult);
    }

    @Implementation
    protected int nativeWhereNow(long nativePresence, String userId, RequestInfo requestInfo) {
        return answerChannels(nativePresence, userId, requestInfo, IRtmEventHandler::onWhereNowResult);
    }

    @Implementation
    protected int nativeGetUserChannels(long nativePresence, String userId, RequestInfo requestInfo) {
        return answerChannels(nativePresence, userId, requestInfo, IRtmEventHandler::onGetUserChannelsResult);
    }

    /**
     * Sets those keys of the user's state in the channel; the other keys stay.
     */
    @Implementation
    protected int nativeSetState(long nativePresence, String channelName, int channelType, StateItem[] items,
                                 RequestInfo requestInfo) {
        return callMember(nativePresence, channelName, channelType, (client, channel, member) -> {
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
        return callMember(nativePresence, channelName, channelType, (client, channel, member) -> {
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

    private interface UsersAnswer {
        void send(IRtmEventHandler handler, long requestId, UserState[] users, long count, String nextPage,
                  int errorCode);
    }

    /**
     * The members of the channel (subscribed to a message channel, joined to a stream channel), all
     * on one page.
     */
    private static int answerUsers(long nativePresence, String channelName, int channelType, PresenceOptions options,
                                   RequestInfo requestInfo, UsersAnswer answer) {
        return service.call(nativePresence, client -> {
            Channel channel = service.existingChannel(channelName, channelType);
            UserState[] users = channel == null ? new UserState[0] : channel.members.values().stream()
                    .map(member -> member.userState(options.getIncludeState())).toArray(UserState[]::new);
            long requestId = service.request(requestInfo);
            service.post(() -> answer.send(client.handler, requestId, users, users.length, "", OK));
            return OK;
        });
    }

    private interface ChannelsAnswer {
        void send(IRtmEventHandler handler, long requestId, ChannelInfo[] channels, long count, int errorCode);
    }

    private static int answerChannels(long nativePresence, String userId, RequestInfo requestInfo,
                                      ChannelsAnswer answer) {
        return service.call(nativePresence, client -> {
            ChannelInfo[] channels = service.channels.values().stream()
                    .filter(channel -> channel.members.containsKey(userId))
                    .map(channel -> new ChannelInfo(channel.name, channel.type)).toArray(ChannelInfo[]::new);
            long requestId = service.request(requestInfo);
            service.post(() -> answer.send(client.handler, requestId, channels, channels.length, OK));
            return OK;
        });
    }

    private interface MemberRequest {
        int run(Client client, Channel channel, Member member);
    }

    /**
     * Runs a request of a user in the channel; CHANNEL_NOT_SUBSCRIBED or CHANNEL_NOT_JOINED otherwise.
     */
    private static int callMember(long nativePresence, String channelName, int channelType, MemberRequest request) {
        return service.call(nativePresence, client -> {
            Channel channel = service.existingChannel(channelName, channelType);
            Member member = channel == null ? null : channel.member(client);
            if (member != null) {
                return request.run(client, channel, member);
            }
            return code(channelType == RtmService.MESSAGE ? RtmErrorCode.CHANNEL_NOT_SUBSCRIBED
                    : RtmErrorCode.CHANNEL_NOT_JOINED);
        });
    }
}
