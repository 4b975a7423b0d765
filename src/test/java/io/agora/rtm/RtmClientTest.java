/*
 * Tests of RtmClient covering its lifecycle, login and logout, refusals before login, channel
 * messages and presence, and direct user messages. Each test builds logged-in clients through
 * RtmTestSupport.loggedIn, and each client is given an Events recorder. Events.next then reads
 * back the next queued event of one class and leaves events of other classes waiting. Requests are
 * answered through Await callbacks, whose success() and failure() block for up to five seconds and
 * assert which way the answer went. User ids and channel names carry a prefix per test (r1-, r2-,
 * r3-) because the service behind the clients is shared by the whole run.
 */
package io.agora.rtm;

import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmMessageType;
import io.agora.rtm.RtmConstants.RtmPresenceEventType;
import io.agora.rtm.RtmTestSupport.Await;
import io.agora.rtm.RtmTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static io.agora.rtm.RtmTestSupport.loggedIn;
import static io.agora.rtm.RtmTestSupport.subscribe;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class RtmClientTest {

    @Test
    public void createdClientWorksUntilReleased() throws Exception {
        Events events = new Events();
        // loggedIn blocks until login succeeds, so both connection events are already queued
        // before release runs; reading them afterwards still works because Events keeps every
        // event until it is taken.
        RtmClient client = loggedIn("r1-user", events);
        assertNotNull(client.getPresence());
        assertNotNull(client.getStorage());
        assertNotNull(client.getLock());

        // Releasing a live client is expected to return OK and also to log it out, which produces
        // the DISCONNECTED LOGOUT event read below.
        assertEquals(RtmErrorCode.OK, client.release());

        // Connection changes arrive as "STATE REASON" strings built by
        // Events.onConnectionStateChanged, and these three are expected in exactly this order.
        assertEquals("CONNECTING CONNECTING", events.next(String.class));
        assertEquals("CONNECTED LOGIN_SUCCESS", events.next(String.class));
        assertEquals("DISCONNECTED LOGOUT", events.next(String.class));
        // A second release is refused with INSTANCE_ALREADY_RELEASED rather than returning OK
        // again.
        assertEquals(RtmErrorCode.INSTANCE_ALREADY_RELEASED, client.release());
        Await<Void> login = new Await<>();
        // After release, login is still answered through onFailure, so failure() returns instead
        // of timing out.
        client.login("token", login);
        assertEquals(RtmErrorCode.INSTANCE_ALREADY_RELEASED, login.failure());
        // A released client hands back null for a new stream channel rather than throwing.
        assertNull(client.createStreamChannel("r1-stream"));
    }

    @Test
    public void createIsRefusedForAnEmptyUserId() {
        // An empty user id is refused synchronously at create time, not through a later callback.
        Exception refused = assertThrows(Exception.class,
                () -> RtmClient.create(new RtmConfig.Builder("app-id", "").build()));

        // Comparing the exact class pins the thrown type to plain Exception; a subclass would pass
        // assertThrows but fail here.
        assertEquals(Exception.class, refused.getClass());
    }

    @Test
    public void loginAndLogoutReachTheListener() throws Exception {
        Events events = new Events();
        RtmClient client = loggedIn("r2-user", events);
        assertEquals("CONNECTING CONNECTING", events.next(String.class));
        assertEquals("CONNECTED LOGIN_SUCCESS", events.next(String.class));
        Await<Void> renewed = new Await<>();
        // renewToken on a logged-in client must reach onSuccess; success() fails the test on
        // onFailure or after five seconds of silence.
        client.renewToken("new-token", renewed);
        renewed.success();

        Await<Void> loggedOut = new Await<>();
        client.logout(loggedOut);
        loggedOut.success();

        // The next String after the two login events must be the logout one, so renewing the token
        // is expected to add no connection event.
        assertEquals("DISCONNECTED LOGOUT", events.next(String.class));
    }

    @Test
    public void requestsBeforeLoginAreRefused() throws Exception {
        // This client has no event listener and never logs in, so both requests below should be
        // answered with NOT_LOGIN.
        RtmClient client = RtmClient.create(new RtmConfig.Builder("app-id", "r2-early").build());

        Await<Void> published = new Await<>();
        // Null PublishOptions do not stop the request from being answered; the failure comes from
        // the missing login.
        client.publish("r2-channel", "hello", null, published);
        Await<Void> loggedOut = new Await<>();
        // Logout before login is refused as well, rather than being treated as already logged out.
        client.logout(loggedOut);

        assertEquals(RtmErrorCode.NOT_LOGIN, published.failure());
        assertEquals(RtmErrorCode.NOT_LOGIN, loggedOut.failure());
    }

    @Test
    public void subscribersGetMessagesAndPresence() throws Exception {
        Events eventsA = new Events();
        RtmClient a = loggedIn("r3-a", eventsA);
        RtmClient b = loggedIn("r3-b", new Events());
        // With default SubscribeOptions a's listener gets presence; the first event is a SNAPSHOT
        // listing only r3-a, since b has not subscribed yet.
        subscribe(a, "r3-channel", new SubscribeOptions());
        PresenceEvent snapshot = eventsA.next(PresenceEvent.class);
        assertEquals(RtmPresenceEventType.SNAPSHOT, snapshot.getEventType());
        assertEquals("r3-a", snapshot.getSnapshot().getUserStateList().get(0).getUserId());
        // b subscribes with all four flags off, which does not stop a from seeing b's REMOTE_JOIN.
        subscribe(b, "r3-channel", new SubscribeOptions(false, false, false, false));
        assertPresence(eventsA.next(PresenceEvent.class), RtmPresenceEventType.REMOTE_JOIN, "r3-b");

        PublishOptions options = new PublishOptions();
        options.setCustomType("greeting");
        Await<Void> text = new Await<>();
        // The custom type set in PublishOptions travels with the message and is read back with
        // getCustomType on a's side.
        b.publish("r3-channel", "hello", options, text);
        text.success();
        Await<Void> binary = new Await<>();
        // A byte[] payload arrives typed BINARY and a String payload typed STRING; the two
        // publishes are expected in publish order.
        b.publish("r3-channel", new byte[] {1, 2, 3}, null, binary);
        binary.success();

        // next(MessageEvent.class) skips any presence events still queued ahead of the messages
        // and leaves them in place.
        MessageEvent first = eventsA.next(MessageEvent.class);
        assertEquals(RtmChannelType.MESSAGE, first.getChannelType());
        assertEquals("r3-channel", first.getChannelName());
        assertEquals("r3-b", first.getPublisherId());
        assertEquals("greeting", first.getCustomType());
        assertEquals(RtmMessageType.STRING, first.getMessage().getType());
        assertEquals("hello", first.getMessage().getData());
        MessageEvent second = eventsA.next(MessageEvent.class);
        assertEquals(RtmMessageType.BINARY, second.getMessage().getType());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) second.getMessage().getData());

        Await<Void> loggedOut = new Await<>();
        // Logging b out counts as leaving the channel: a gets REMOTE_LEAVE for r3-b even though b
        // never unsubscribed.
        b.logout(loggedOut);
        loggedOut.success();
        assertPresence(eventsA.next(PresenceEvent.class), RtmPresenceEventType.REMOTE_LEAVE, "r3-b");
    }

    @Test
    public void unsubscribeLeavesTheChannel() throws Exception {
        Events eventsA = new Events();
        RtmClient a = loggedIn("r3-stay", eventsA);
        RtmClient b = loggedIn("r3-go", new Events());
        subscribe(a, "r3-leaving", new SubscribeOptions());
        subscribe(b, "r3-leaving", new SubscribeOptions());

        Await<Void> left = new Await<>();
        // The first unsubscribe succeeds; the repeat below is answered with
        // CHANNEL_NOT_SUBSCRIBED, which is checked after the presence events.
        b.unsubscribe("r3-leaving", left);
        left.success();
        Await<Void> again = new Await<>();
        b.unsubscribe("r3-leaving", again);

        // a's queue holds SNAPSHOT, REMOTE_JOIN and REMOTE_LEAVE in that order, and the snapshot's
        // publisher id is expected to be r3-stay itself.
        assertPresence(eventsA.next(PresenceEvent.class), RtmPresenceEventType.SNAPSHOT, "r3-stay");
        assertPresence(eventsA.next(PresenceEvent.class), RtmPresenceEventType.REMOTE_JOIN, "r3-go");
        assertPresence(eventsA.next(PresenceEvent.class), RtmPresenceEventType.REMOTE_LEAVE, "r3-go");
        assertEquals(RtmErrorCode.CHANNEL_NOT_SUBSCRIBED, again.failure());
    }

    @Test
    public void userMessagesReachOnlyAnOnlineUser() throws Exception {
        Events eventsB = new Events();
        RtmClient a = loggedIn("r3-sender", new Events());
        // The receiver subscribes to nothing; user messages reach it only because it is logged in.
        loggedIn("r3-receiver", eventsB);
        PublishOptions toUser = new PublishOptions();
        // With channel type USER, the first argument of publish names a user id rather than a
        // channel.
        toUser.setChannelType(RtmChannelType.USER);

        Await<Void> delivered = new Await<>();
        a.publish("r3-receiver", "psst", toUser, delivered);
        delivered.success();
        Await<Void> offline = new Await<>();
        // r3-nobody never logged in, so this publish fails with CHANNEL_RECEIVER_OFFLINE.
        a.publish("r3-nobody", "psst", toUser, offline);

        MessageEvent event = eventsB.next(MessageEvent.class);
        assertEquals(RtmChannelType.USER, event.getChannelType());
        assertEquals("r3-sender", event.getPublisherId());
        assertEquals("psst", event.getMessage().getData());
        assertEquals(RtmErrorCode.CHANNEL_RECEIVER_OFFLINE, offline.failure());
    }

    /**
     * Compares only the event type and publisher id; the other fields of the event are left
     * unchecked.
     */
    private static void assertPresence(PresenceEvent event, RtmPresenceEventType type, String publisher) {
        assertEquals(type, event.getEventType());
        assertEquals(publisher, event.getPublisherId());
    }
}
