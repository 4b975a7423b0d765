/*
 * Tests of StreamChannel: joining, topics, topic subscriptions and messages, leaving, the order
 * requests must come in, and release. The joined helpers create a channel from a logged-in client
 * and block until the join succeeds. After that, topics are joined, subscribed and published to
 * through Await callbacks. A topic message reaches a member only after it has subscribed to the
 * publishing user on that topic. Topic and presence changes are then read back in order from the
 * first member's Events.
 */
package io.agora.rtm;

import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmPresenceEventType;
import io.agora.rtm.RtmConstants.RtmTopicEventType;
import io.agora.rtm.RtmTestSupport.Await;
import io.agora.rtm.RtmTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static io.agora.rtm.RtmTestSupport.loggedIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StreamChannelTest {

    @Test
    public void membersSeeTopicsAndGetTheMessagesTheySubscribedTo() throws Exception {
        Events eventsA = new Events();
        StreamChannel channelA = joined(loggedIn("r4-a", eventsA), "r4-stream");
        StreamChannel channelB = joined(loggedIn("r4-b", new Events()), "r4-stream");
        assertEquals("r4-stream", channelA.getChannelName());
        JoinTopicOptions joinTopicOptions = new JoinTopicOptions();
        joinTopicOptions.setMeta("camera");
        Await<Void> joinedTopic = new Await<>();
        channelB.joinTopic("r4-topic", joinTopicOptions, joinedTopic);
        joinedTopic.success();

        // a joined before b opened the topic, so a's first topic event is a SNAPSHOT, and the
        // REMOTE_JOIN carrying b's meta "camera" follows.
        assertEquals(RtmTopicEventType.SNAPSHOT, eventsA.next(TopicEvent.class).getType());
        TopicEvent topicEvent = eventsA.next(TopicEvent.class);
        assertEquals(RtmTopicEventType.REMOTE_JOIN, topicEvent.getType());
        TopicInfo topicInfo = topicEvent.getTopicInfos().get(0);
        assertEquals("r4-topic", topicInfo.getTopicName());
        assertEquals("r4-b", topicInfo.getPublishers().get(0).getPublisherUserId());
        assertEquals("camera", topicInfo.getPublishers().get(0).getPublisherMeta());

        Await<SubscribeTopicResult> subscribed = new Await<>();
        // A request naming an unknown user still succeeds as a whole; the result splits the users
        // into succeeded and failed lists.
        channelA.subscribeTopic("r4-topic", topicOptions("r4-b", "r4-unknown"), subscribed);
        SubscribeTopicResult result = subscribed.success();
        assertEquals(List.of("r4-b"), result.getSucceedUsers());
        assertEquals(List.of("r4-unknown"), result.getFailedUsers());

        TopicMessageOptions messageOptions = new TopicMessageOptions();
        messageOptions.setCustomType("video");
        Await<Void> text = new Await<>();
        // The custom type set in TopicMessageOptions arrives on a's side through getCustomType.
        channelB.publishTopicMessage("r4-topic", "frame", messageOptions, text);
        text.success();
        Await<Void> binary = new Await<>();
        channelB.publishTopicMessage("r4-topic", new byte[] {7}, null, binary);
        binary.success();

        MessageEvent first = eventsA.next(MessageEvent.class);
        assertEquals(RtmChannelType.STREAM, first.getChannelType());
        assertEquals("r4-stream", first.getChannelName());
        assertEquals("r4-topic", first.getTopicName());
        assertEquals("r4-b", first.getPublisherId());
        assertEquals("video", first.getCustomType());
        assertEquals("frame", first.getMessage().getData());
        // The binary publish arrives second, as a byte[].
        assertArrayEquals(new byte[] {7}, (byte[]) eventsA.next(MessageEvent.class).getMessage().getData());
        Await<ArrayList<String>> subscribedUsers = new Await<>();
        channelA.getSubscribedUserList("r4-topic", subscribedUsers);
        // Only the user that succeeded is listed; r4-unknown does not show up.
        assertEquals(List.of("r4-b"), subscribedUsers.success());
    }

    @Test
    public void leavingTopicsAndTheChannelIsSeenByTheOthers() throws Exception {
        Events eventsA = new Events();
        StreamChannel channelA = joined(loggedIn("r4-stayer", eventsA), "r4-leaving");
        StreamChannel channelB = joined(loggedIn("r4-leaver", new Events()), "r4-leaving");
        Await<Void> joinedTopic = new Await<>();
        // Null JoinTopicOptions are accepted.
        channelB.joinTopic("r4-topic", null, joinedTopic);
        joinedTopic.success();
        Await<SubscribeTopicResult> subscribed = new Await<>();
        // With null TopicOptions, a ends up subscribed to the one publisher in the topic,
        // r4-leaver.
        channelA.subscribeTopic("r4-topic", null, subscribed);
        assertEquals(List.of("r4-leaver"), subscribed.success().getSucceedUsers());
        Await<Void> unsubscribed = new Await<>();
        // After unsubscribing, the subscribed-user list reads back empty.
        channelA.unsubscribeTopic("r4-topic", null, unsubscribed);
        unsubscribed.success();
        Await<ArrayList<String>> subscribedUsers = new Await<>();
        channelA.getSubscribedUserList("r4-topic", subscribedUsers);
        assertEquals(List.of(), subscribedUsers.success());
        Await<Void> renewed = new Await<>();
        // Token renewal on the stream channel succeeds while the channel is joined.
        channelB.renewToken("new-token", renewed);
        renewed.success();

        Await<Void> leftTopic = new Await<>();
        channelB.leaveTopic("r4-topic", leftTopic);
        leftTopic.success();
        Await<Void> left = new Await<>();
        channelB.leave(left);
        left.success();

        // The first topic event, caused by a's own join, is taken and left unchecked.
        eventsA.next(TopicEvent.class);
        assertEquals(RtmTopicEventType.REMOTE_JOIN, eventsA.next(TopicEvent.class).getType());
        // Leaving the topic reaches a as a topic REMOTE_LEAVE, separate from the presence
        // REMOTE_LEAVE caused by leaving the channel.
        assertEquals(RtmTopicEventType.REMOTE_LEAVE, eventsA.next(TopicEvent.class).getType());
        // As with topics, the first presence event, from a's own join, is skipped unchecked.
        eventsA.next(PresenceEvent.class);
        assertEquals(RtmPresenceEventType.REMOTE_JOIN, eventsA.next(PresenceEvent.class).getEventType());
        assertEquals(RtmPresenceEventType.REMOTE_LEAVE, eventsA.next(PresenceEvent.class).getEventType());
    }

    @Test
    public void topicRequestsNeedTheirJoins() throws Exception {
        // The channel is created but not joined, so topic requests are refused with
        // CHANNEL_NOT_JOINED.
        StreamChannel channel = loggedIn("r4-lone", new Events()).createStreamChannel("r4-lone-stream");
        Await<Void> topicBeforeJoin = new Await<>();
        channel.joinTopic("r4-topic", null, topicBeforeJoin);
        assertEquals(RtmErrorCode.CHANNEL_NOT_JOINED, topicBeforeJoin.failure());

        joined(channel);
        Await<Void> publishBeforeTopic = new Await<>();
        // Even once the channel is joined, publishing to a topic this member has not joined fails
        // with CHANNEL_TOPIC_NOT_JOINED.
        channel.publishTopicMessage("r4-topic", "frame", null, publishBeforeTopic);
        assertEquals(RtmErrorCode.CHANNEL_TOPIC_NOT_JOINED, publishBeforeTopic.failure());
    }

    @Test
    public void refusedSubscribeTopicWithoutCallbackLeavesTheNextResultInPlace() throws Exception {
        StreamChannel channel = loggedIn("r4-quiet", new Events()).createStreamChannel("r4-quiet-stream");
        // A refused call with a null callback must not leave an answer that the next
        // subscribeTopic's callback would get instead of its own.
        channel.subscribeTopic("r4-topic", null, null);

        joined(channel);
        Await<SubscribeTopicResult> subscribed = new Await<>();
        channel.subscribeTopic("r4-topic", null, subscribed);

        // No one publishes in the topic, so the later call succeeds with an empty list.
        assertEquals(List.of(), subscribed.success().getSucceedUsers());
    }

    @Test
    public void releasedChannelsAreGone() throws Exception {
        Events eventsA = new Events();
        // The watcher joins the same channel so that it sees the owner join and then leave.
        joined(loggedIn("r4-watcher", eventsA), "r4-released");
        RtmClient client = loggedIn("r4-owner", new Events());
        StreamChannel released = joined(client, "r4-released");
        // Created but never joined; it belongs to the client that is released below.
        StreamChannel withClient = client.createStreamChannel("r4-other");

        // Releasing a joined channel returns OK and leaves the channel, which reaches the watcher
        // as REMOTE_LEAVE.
        assertEquals(RtmErrorCode.OK, released.release());
        // Releasing the client also releases withClient, so withClient's own release returns
        // INSTANCE_ALREADY_RELEASED.
        assertEquals(RtmErrorCode.OK, client.release());

        eventsA.next(PresenceEvent.class);
        assertEquals(RtmPresenceEventType.REMOTE_JOIN, eventsA.next(PresenceEvent.class).getEventType());
        assertEquals(RtmPresenceEventType.REMOTE_LEAVE, eventsA.next(PresenceEvent.class).getEventType());
        // A released channel reports an empty name.
        assertEquals("", released.getChannelName());
        Await<Void> join = new Await<>();
        // join on a released channel is answered through the callback rather than by throwing.
        released.join(null, join);
        assertEquals(RtmErrorCode.INSTANCE_ALREADY_RELEASED, join.failure());
        assertEquals(RtmErrorCode.INSTANCE_ALREADY_RELEASED, withClient.release());
    }

    private static StreamChannel joined(RtmClient client, String channelName) {
        return joined(client.createStreamChannel(channelName));
    }

    /**
     * Joins with default options and returns the same channel, so calls can be chained after
     * createStreamChannel.
     */
    private static StreamChannel joined(StreamChannel channel) {
        Await<Void> joined = new Await<>();
        channel.join(new JoinChannelOptions(), joined);
        joined.success();
        return channel;
    }

    private static TopicOptions topicOptions(String... users) {
        TopicOptions options = new TopicOptions();
        // The users from List.of are copied into a new ArrayList before being set.
        options.setUsers(new ArrayList<>(List.of(users)));
        return options;
    }
}
