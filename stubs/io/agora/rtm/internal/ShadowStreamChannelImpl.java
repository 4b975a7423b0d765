// Stand-in (stubs/): Robolectric shadow of StreamChannelImpl's native methods, over the in-memory
// RtmService in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.JoinChannelOptions;
import io.agora.rtm.JoinTopicOptions;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PublisherInfo;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmTopicEventType;
import io.agora.rtm.TopicEvent;
import io.agora.rtm.TopicInfo;
import io.agora.rtm.TopicMessageOptions;
import io.agora.rtm.TopicOptions;
import io.agora.rtm.internal.RtmService.Channel;
import io.agora.rtm.internal.RtmService.Member;
import io.agora.rtm.internal.RtmService.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static io.agora.rtm.internal.RtmService.OK;
import static io.agora.rtm.internal.RtmService.STREAM;
import static io.agora.rtm.internal.RtmService.code;
import static io.agora.rtm.internal.RtmService.isEmpty;

@Implements(StreamChannelImpl.class)
public class ShadowStreamChannelImpl {
    private static final RtmService service = RtmService.INSTANCE;

    /**
     * Leaves the channel first when it is joined.
     */
    @Implementation
    protected static int nativeDestroy(long channel) {
        return service.locked(() -> {
            Stream stream = service.streams.remove(channel);
            if (stream == null) {
                return code(RtmErrorCode.INSTANCE_ALREADY_RELEASED);
            }
            Channel joined = joinedChannel(stream);
            if (joined != null) {
                service.leave(joined, joined.member(stream.client));
            }
            return OK;
        });
    }

    @Implementation
    protected String nativeGetChannelName(long channel) {
        return service.locked(() -> {
            Stream stream = service.streams.get(channel);
            return stream == null ? "" : stream.name;
        });
    }

    /**
     * The new member also gets a snapshot of the topics and their publishers.
     */
    @Implementation
    protected int nativeJoin(long channel, JoinChannelOptions options, RequestInfo info) {
        return service.callStream(channel, stream -> {
            Channel joined = service.channel(stream.name, STREAM);
            if (joined.member(stream.client) != null) {
                return code(RtmErrorCode.DUPLICATE_OPERATION);
            }
            // The token in the join options is never read here, so any token joins, whereas the
            // real SDK sends it to the service with the join request.
            service.enter(joined, new Member(stream.client, false, options.getWithPresence(),
                    options.getWithMetadata(), options.getWithLock()));
            List<TopicInfo> topics = new ArrayList<>();
            joined.topics.forEach((topic, publishers) -> {
                if (!publishers.isEmpty()) {
                    TopicInfo topicInfo = new TopicInfo(topic);
                    publishers.forEach((user, meta) -> topicInfo.getPublishers().add(new PublisherInfo(user, meta)));
                    topics.add(topicInfo);
                }
            });
            TopicEvent snapshot = new TopicEvent(joined.name, RtmTopicEventType.getValue(RtmTopicEventType.SNAPSHOT),
                    stream.client.userId, topics.toArray(new TopicInfo[0]));
            service.post(() -> stream.client.handler.onTopicEvent(snapshot));
            return service.answer(stream.client, info, OK, IRtmEventHandler::onJoinResult);
        });
    }

    @Implementation
    protected int nativeLeave(long channel, RequestInfo info) {
        return callJoined(channel, (stream, joined) -> {
            service.leave(joined, joined.member(stream.client));
            return service.answer(stream.client, info, OK, IRtmEventHandler::onLeaveResult);
        });
    }

    @Implementation
    protected int nativeJoinTopic(long channel, String topic, JoinTopicOptions options, RequestInfo info) {
        return callJoined(channel, (stream, joined) -> {
            if (isEmpty(topic)) {
                return code(RtmErrorCode.CHANNEL_INVALID_TOPIC_NAME);
            }
            joined.topics.computeIfAbsent(topic, key -> new LinkedHashMap<>()).put(stream.client.userId, options.getMeta());
            service.topicEvent(joined, RtmTopicEventType.REMOTE_JOIN, stream.client.userId, topic, options.getMeta());
            return service.answer(stream.client, info, OK, IRtmEventHandler::onJoinTopicResult);
        });
    }

    @Implementation
    protected int nativeLeaveTopic(long channel, String topic, RequestInfo info) {
        return callJoined(channel, (stream, joined) -> {
            if (!service.leaveTopic(joined, topic, stream.client.userId)) {
                return code(RtmErrorCode.CHANNEL_TOPIC_NOT_JOINED);
            }
            return service.answer(stream.client, info, OK, IRtmEventHandler::onLeaveTopicResult);
        });
    }

    @Implementation
    protected int nativePublishTopicStringMessage(long channel, String topic, String message,
                                                  TopicMessageOptions options) {
        return publishTopicMessage(channel, topic, message, options);
    }

    @Implementation
    protected int nativePublishTopicBinaryMessage(long channel, String topic, byte[] message,
                                                  TopicMessageOptions options) {
        return publishTopicMessage(channel, topic, message, options);
    }

    /**
     * To every member subscribed to this publisher on the topic.
     */
    private static int publishTopicMessage(long channel, String topic, Object message, TopicMessageOptions options) {
        return service.callStream(channel, stream -> {
            Channel joined = joinedChannel(stream);
            String publisher = stream.client.userId;
            if (joined == null || !joined.topics.getOrDefault(topic, Map.of()).containsKey(publisher)) {
                return code(RtmErrorCode.CHANNEL_TOPIC_NOT_JOINED);
            }
            if (message == null) {
                return code(RtmErrorCode.CHANNEL_INVALID_MESSAGE);
            }
            MessageEvent event = new MessageEvent(STREAM, joined.name, topic, RtmService.message(message), publisher,
                    options.getCustomType());
            for (Member member : joined.members.values()) {
                if (member.subscriptions.getOrDefault(topic, Set.of()).contains(publisher)) {
                    service.post(() -> member.client.handler.onMessageEvent(event));
                }
            }
            return OK;
        });
    }

    @Implementation
    protected int nativeRenewToken(long channel, String token) {
        // The token is ignored and any known stream handle answers OK, whereas the real SDK passes
        // the new token on to the service.
        return service.callStream(channel, stream -> OK);
    }

    @Implementation
    protected int nativeGetSubscribedUserList(long channel, String topic, UserList users) {
        return callJoined(channel, (stream, joined) -> {
            users.setUsers(joined.member(stream.client).subscriptions.getOrDefault(topic, Set.of())
                    .toArray(new String[0]));
            return OK;
        });
    }

    /**
     * Succeeds for the named users that publish on the topic, or for all its publishers when none
     * are named; the other named users fail.
     */
    @Implementation
    protected int nativeSubscribeTopic(long channel, String topic, TopicOptions options, RequestInfo requestInfo) {
        return callJoined(channel, (stream, joined) -> {
            if (isEmpty(topic)) {
                return code(RtmErrorCode.CHANNEL_INVALID_TOPIC_NAME);
            }
            Set<String> publishers = joined.topics.getOrDefault(topic, Map.of()).keySet();
            List<String> wanted = isEmpty(options.getUsers()) ? new ArrayList<>(publishers) : options.getUsers();
            String[] succeed = wanted.stream().filter(publishers::contains).toArray(String[]::new);
            String[] failed = wanted.stream().filter(user -> !publishers.contains(user)).toArray(String[]::new);
            joined.member(stream.client).subscriptions.computeIfAbsent(topic, key -> new LinkedHashSet<>())
                    .addAll(Arrays.asList(succeed));
            long requestId = service.request(requestInfo);
            service.post(() -> stream.client.handler.onSubscribeTopicResult(requestId, succeed, failed, OK));
            return OK;
        });
    }

    /**
     * Drops the named users, or all when none are named.
     */
    @Implementation
    protected int nativeUnsubscribeTopic(long channel, String topic, TopicOptions options) {
        return callJoined(channel, (stream, joined) -> {
            Set<String> subscribed = joined.member(stream.client).subscriptions.getOrDefault(topic, new LinkedHashSet<>());
            if (isEmpty(options.getUsers())) {
                subscribed.clear();
            } else {
                subscribed.removeAll(options.getUsers());
            }
            return OK;
        });
    }

    private interface JoinedRequest {
        int run(Stream stream, Channel joined);
    }

    /**
     * Runs a request that needs the channel joined; CHANNEL_NOT_JOINED otherwise.
     */
    private static int callJoined(long channel, JoinedRequest request) {
        return service.callStream(channel, stream -> {
            Channel joined = joinedChannel(stream);
            return joined == null ? code(RtmErrorCode.CHANNEL_NOT_JOINED) : request.run(stream, joined);
        });
    }

    private static Channel joinedChannel(Stream stream) {
        Channel channel = service.existingChannel(stream.name, STREAM);
        return channel != null && channel.member(stream.client) != null ? channel : null;
    }
}
