// Stand-in (stubs/): Robolectric shadow of RtmClientImpl's native methods, over the in-memory
// RtmService in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.MessageEvent;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.SubscribeOptions;
import io.agora.rtm.internal.RtmService.Channel;
import io.agora.rtm.internal.RtmService.Client;
import io.agora.rtm.internal.RtmService.Member;
import io.agora.rtm.internal.RtmService.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static io.agora.rtm.internal.RtmService.OK;
import static io.agora.rtm.internal.RtmService.code;
import static io.agora.rtm.internal.RtmService.isEmpty;

@Implements(RtmClientImpl.class)
public class ShadowRtmClientImpl {
    private static final RtmService service = RtmService.INSTANCE;
    private static final int USER = RtmChannelType.getValue(RtmChannelType.USER);

    /**
     * No client for an empty app id or user id.
     */
    @Implementation
    protected long nativeCreate(RtmConfig config, IRtmEventHandler eventHandler) {
        if (isEmpty(config.getAppId()) || isEmpty(config.getUserId())) {
            return 0;
        }
        return service.locked(() -> {
            Client client = new Client(service.nextId(), config.getUserId(), eventHandler);
            service.clients.put(client.handle, client);
            return client.handle;
        });
    }

    /**
     * Logs the client out first when it is logged in.
     */
    @Implementation
    protected int nativeRelease(long nativeClient) {
        return service.locked(() -> {
            Client client = service.clients.remove(nativeClient);
            if (client == null) {
                return code(RtmErrorCode.NOT_INITIALIZED);
            }
            if (client.loggedIn) {
                service.logout(client);
            }
            return OK;
        });
    }

    /**
     * Any token is taken.
     */
    @Implementation
    protected int nativeLogin(long nativeClient, String token) {
        return service.login(nativeClient);
    }

    @Implementation
    protected int nativeLogout(long nativeClient) {
        return service.call(nativeClient, client -> {
            service.logout(client);
            return OK;
        });
    }

    @Implementation
    protected int nativeRenewToken(long nativeClient, String token) {
        // The token is never read and any call on a known client answers OK, whereas the real SDK
        // passes the new token on to the RTM service.
        return service.call(nativeClient, client -> OK);
    }

    /**
     * To every subscriber of a MESSAGE channel that wants messages, or to the user that a USER
     * channel names, which must be logged in.
     */
    @Implementation
    protected int nativePublish(long nativeClient, String channelName, Object message, PublishOptions options,
                                RequestInfo requestInfo) {
        return service.call(nativeClient, client -> {
            if (isEmpty(channelName)) {
                return code(RtmErrorCode.INVALID_CHANNEL_NAME);
            }
            if (!(message instanceof String || message instanceof byte[])) {
                return code(RtmErrorCode.CHANNEL_INVALID_MESSAGE);
            }
            int type = RtmChannelType.getValue(options.getChannelType());
            List<Client> receivers = new ArrayList<>();
            if (type == RtmService.MESSAGE) {
                Channel channel = service.existingChannel(channelName, type);
                for (Member member : channel == null ? List.<Member>of() : channel.members.values()) {
                    if (member.withMessage) {
                        receivers.add(member.client);
                    }
                }
            } else if (type == USER) {
                for (Client each : service.clients.values()) {
                    if (each.loggedIn && each.userId.equals(channelName)) {
                        receivers.add(each);
                    }
                }
            } else {
                return code(RtmErrorCode.INVALID_CHANNEL_TYPE);
            }

            MessageEvent event = new MessageEvent(type, type == USER ? client.userId : channelName, "",
                    RtmService.message(message), client.userId, options.getCustomType());
            for (Client receiver : receivers) {
                service.post(() -> receiver.handler.onMessageEvent(event));
            }
            int errorCode = type == USER && receivers.isEmpty() ? code(RtmErrorCode.CHANNEL_RECEIVER_OFFLINE) : OK;
            return service.answer(client, requestInfo, errorCode, IRtmEventHandler::onPublishResult);
        });
    }

    @Implementation
    protected int nativeSubscribe(long nativeClient, String channelName, SubscribeOptions options,
                                  RequestInfo requestInfo) {
        return service.call(nativeClient, client -> {
            if (isEmpty(channelName)) {
                return code(RtmErrorCode.INVALID_CHANNEL_NAME);
            }
            Channel channel = service.channel(channelName, RtmService.MESSAGE);
            if (channel.member(client) != null) {
                return code(RtmErrorCode.DUPLICATE_OPERATION);
            }
            service.enter(channel, new Member(client, options.getWithMessage(), options.getWithPresence(),
                    options.getWithMetadata(), options.getWithLock()));
            return service.answer(client, requestInfo, OK, IRtmEventHandler::onSubscribeResult);
        });
    }

    @Implementation
    protected int nativeUnsubscribe(long nativeClient, String channelName) {
        return service.call(nativeClient, client -> {
            Channel channel = service.existingChannel(channelName, RtmService.MESSAGE);
            Member member = channel == null ? null : channel.member(client);
            if (member == null) {
                return code(RtmErrorCode.CHANNEL_NOT_SUBSCRIBED);
            }
            service.leave(channel, member);
            return OK;
        });
    }

    /**
     * No channel for an empty name.
     */
    @Implementation
    protected long nativeCreateStreamChannel(long nativeClient, String channelName) {
        return service.locked(() -> {
            Client client = service.clients.get(nativeClient);
            if (client == null || isEmpty(channelName)) {
                return 0L;
            }
            long handle = service.nextId();
            service.streams.put(handle, new Stream(client, channelName));
            return handle;
        });
    }

    // the client's own handle serves its presence, storage and locks

    @Implementation
    protected long nativeGetPresence(long nativeClient) {
        return nativeClient;
    }

    @Implementation
    protected long nativeGetStorage(long nativeClient) {
        return nativeClient;
    }

    @Implementation
    protected long nativeGetLock(long nativeClient) {
        return nativeClient;
    }
}
