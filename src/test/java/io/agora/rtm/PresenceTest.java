/*
 * Tests RtmPresence with users subscribed to a message channel. It covers setting state and seeing
 * it as a remote event, reading it back through getState, whoNow and getOnlineUsers, removing
 * single keys, listing a user's channels, and the errors for an absent user and a null key. The
 * items and text helpers build and print state lists as "[key=value, ...]".
 */
package io.agora.rtm;

import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmPresenceEventType;
import io.agora.rtm.RtmTestSupport.Await;
import io.agora.rtm.RtmTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static io.agora.rtm.RtmTestSupport.loggedIn;
import static io.agora.rtm.RtmTestSupport.subscribe;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PresenceTest {
    private static final RtmChannelType MESSAGE = RtmChannelType.MESSAGE;

    @Test
    public void membersAndTheirStatesCanBeQueried() throws Exception {
        Events eventsB = new Events();
        RtmClient a = loggedIn("r5-a", new Events());
        RtmClient b = loggedIn("r5-b", eventsB);
        // Both users subscribe before the state is set, so B gets a snapshot first and then A's
        // state change.
        subscribe(a, "r5-channel", new SubscribeOptions());
        subscribe(b, "r5-channel", new SubscribeOptions());
        RtmPresence presence = a.getPresence();

        Await<Void> set = new Await<>();
        presence.setState("r5-channel", MESSAGE, items("mood", "happy", "mic", "on"), set);
        set.success();
        assertEquals(RtmPresenceEventType.SNAPSHOT, eventsB.next(PresenceEvent.class).getEventType());
        PresenceEvent changed = eventsB.next(PresenceEvent.class);
        assertEquals(RtmPresenceEventType.REMOTE_STATE_CHANGED, changed.getEventType());
        assertEquals("r5-a", changed.getPublisherId());
        // The state items keep the order in which they were set.
        assertEquals("[mood=happy, mic=on]", text(changed.getStateItems()));
        Await<UserState> state = new Await<>();
        b.getPresence().getState("r5-channel", MESSAGE, "r5-a", state);
        assertEquals("[mood=happy, mic=on]", text(state.success().getStates()));

        Await<WhoNowResult> who = new Await<>();
        // With null options, whoNow lists users without their states, so A's list prints as "[]".
        presence.whoNow("r5-channel", MESSAGE, null, who);
        WhoNowResult whoNow = who.success();
        assertEquals(2, whoNow.getTotalOccupancy());
        assertEquals("r5-a", whoNow.getUserStateList().get(0).getUserId());
        assertEquals("[]", text(whoNow.getUserStateList().get(0).getStates()));
        GetOnlineUsersOptions withStates = new GetOnlineUsersOptions();
        // Asking for states makes A's mood and mic appear, and the users are listed A first, then
        // B.
        withStates.setIncludeState(true);
        Await<GetOnlineUsersResult> online = new Await<>();
        presence.getOnlineUsers("r5-channel", MESSAGE, withStates, online);
        GetOnlineUsersResult onlineUsers = online.success();
        assertEquals(2, onlineUsers.getTotalOccupancy());
        assertEquals("[mood=happy, mic=on]", text(onlineUsers.getUserStateList().get(0).getStates()));
        assertEquals("r5-b", onlineUsers.getUserStateList().get(1).getUserId());

        Await<Void> removed = new Await<>();
        // Only the named key is removed, so mic=on remains.
        presence.removeState("r5-channel", MESSAGE, new ArrayList<>(List.of("mood")), removed);
        removed.success();
        Await<UserState> afterRemove = new Await<>();
        presence.getState("r5-channel", MESSAGE, "r5-a", afterRemove);
        assertEquals("[mic=on]", text(afterRemove.success().getStates()));
    }

    @Test
    public void channelsOfAUserCanBeQueried() throws Exception {
        RtmClient a = loggedIn("r5-where", new Events());
        subscribe(a, "r5-here", new SubscribeOptions());

        Await<ArrayList<ChannelInfo>> whereNow = new Await<>();
        // Both queries return the one channel the user subscribed to, with its name and type.
        a.getPresence().whereNow("r5-where", whereNow);
        Await<ArrayList<ChannelInfo>> userChannels = new Await<>();
        a.getPresence().getUserChannels("r5-where", userChannels);

        for (ArrayList<ChannelInfo> channels : List.of(whereNow.success(), userChannels.success())) {
            assertEquals(1, channels.size());
            assertEquals("r5-here", channels.get(0).getChannelName());
            assertEquals(MESSAGE, channels.get(0).getChannelType());
        }
    }

    @Test
    public void stateOfAUserNotThereFails() throws Exception {
        RtmClient a = loggedIn("r5-asker", new Events());

        Await<UserState> state = new Await<>();
        // The asker never subscribed to r5-empty, and r5-nobody is not there, so the query fails
        // with PRESENCE_USER_NOT_EXIST.
        a.getPresence().getState("r5-empty", MESSAGE, "r5-nobody", state);

        assertEquals(RtmErrorCode.PRESENCE_USER_NOT_EXIST, state.failure());
    }

    @Test
    public void stateWithANullKeyIsRefused() throws Exception {
        RtmClient a = loggedIn("r5-careless", new Events());
        subscribe(a, "r5-careless", new SubscribeOptions());

        Await<Void> set = new Await<>();
        // The third argument is a null key, and the whole setState is refused with
        // PRESENCE_INVALID_ARGUMENT.
        a.getPresence().setState("r5-careless", MESSAGE, items("ok", "1", null, "2"), set);

        assertEquals(RtmErrorCode.PRESENCE_INVALID_ARGUMENT, set.failure());
    }

    /**
     * Takes alternating keys and values; an odd count such as ("a", "1", "b") reads index 3 and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static ArrayList<StateItem> items(String... keysAndValues) {
        ArrayList<StateItem> items = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            items.add(new StateItem(keysAndValues[i], keysAndValues[i + 1]));
        }
        return items;
    }

    /**
     * An empty list prints as "[]", and two items print as "[mood=happy, mic=on]".
     */
    private static String text(List<StateItem> items) {
        return items.stream().map(item -> item.getKey() + "=" + item.getValue())
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
