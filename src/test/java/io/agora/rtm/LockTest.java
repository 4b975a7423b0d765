/*
 * Tests RtmLock between logged-in users sharing one message channel. A lock must be set before it
 * can be acquired. A second acquire either fails at once or waits, depending on its retry flag,
 * and a release or a holder's logout passes the lock to the waiting user. Only the holder can
 * release or revoke. The first test also reads the lock events a subscriber receives, in order.
 */
package io.agora.rtm;

import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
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
public class LockTest {
    private static final RtmChannelType MESSAGE = RtmChannelType.MESSAGE;

    @Test
    public void lockPassesBetweenUsers() throws Exception {
        // Only B's events are recorded; B subscribes with just the fourth of four flags set, and
        // the events read at the end are lock events.
        Events eventsB = new Events();
        RtmLock lockA = loggedIn("r7-a", new Events()).getLock();
        RtmClient b = loggedIn("r7-b", eventsB);
        RtmLock lockB = b.getLock();
        subscribe(b, "r7-channel", new SubscribeOptions(false, false, false, true));

        Await<Void> set = new Await<>();
        // The lock exists with a 30 second TTL but no owner until acquireLock.
        lockA.setLock("r7-channel", MESSAGE, "r7-lock", 30, set);
        set.success();
        Await<Void> acquiredByA = new Await<>();
        lockA.acquireLock("r7-channel", MESSAGE, "r7-lock", false, acquiredByA);
        acquiredByA.success();
        Await<Void> refused = new Await<>();
        // Without retry, B is refused immediately while A holds the lock.
        lockB.acquireLock("r7-channel", MESSAGE, "r7-lock", false, refused);
        assertEquals(RtmErrorCode.LOCK_ACQUIRE_FAILED, refused.failure());
        Await<Void> waiting = new Await<>();
        // With retry, B's request stays pending, and the listing still shows A as owner.
        lockB.acquireLock("r7-channel", MESSAGE, "r7-lock", true, waiting);
        assertEquals("r7-lock r7-a 30", locks(lockB, "r7-channel"));

        Await<Void> released = new Await<>();
        // A's release hands the lock to the waiting B, so waiting completes and the owner becomes
        // r7-b.
        lockA.releaseLock("r7-channel", MESSAGE, "r7-lock", released);
        released.success();
        waiting.success();
        assertEquals("r7-lock r7-b 30", locks(lockA, "r7-channel"));
        Await<Void> revoked = new Await<>();
        // Revoking B leaves no owner, which shows as a double space in "r7-lock  30".
        lockA.revokeLock("r7-channel", MESSAGE, "r7-lock", "r7-b", revoked);
        revoked.success();
        assertEquals("r7-lock  30", locks(lockA, "r7-channel"));
        Await<Void> removed = new Await<>();
        // Once removed, the lock no longer exists, so a later acquire fails with LOCK_NOT_EXIST.
        lockA.removeLock("r7-channel", MESSAGE, "r7-lock", removed);
        removed.success();
        Await<Void> acquireRemoved = new Await<>();
        lockA.acquireLock("r7-channel", MESSAGE, "r7-lock", false, acquireRemoved);
        assertEquals(RtmErrorCode.LOCK_NOT_EXIST, acquireRemoved.failure());

        // Seven events arrive in order: a snapshot on subscribe, then set, acquired by A,
        // released, acquired by B, released again after the revoke, and removed. A detail with an
        // empty owner gives a trailing space such as "SET "; the snapshot has no detail at all, so
        // it gets no space.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LockEvent event = eventsB.next(LockEvent.class);
            LockDetail detail = event.getLockDetailList().isEmpty() ? null : event.getLockDetailList().get(0);
            seen.add(event.getEventType() + (detail == null ? "" : " " + detail.getLockOwner()));
        }
        assertEquals(List.of("SNAPSHOT", "SET ", "ACQUIRED r7-a", "RELEASED ", "ACQUIRED r7-b", "RELEASED ",
                "REMOVED "), seen);
    }

    @Test
    public void onlyTheHolderReleasesAndOnlyItsOwnerIsRevoked() throws Exception {
        RtmLock lockA = loggedIn("r7-holder", new Events()).getLock();
        RtmLock lockB = loggedIn("r7-other", new Events()).getLock();
        Await<Void> set = new Await<>();
        lockA.setLock("r7-held", MESSAGE, "r7-lock", 10, set);
        set.success();
        Await<Void> setAgain = new Await<>();
        // A second setLock on an existing name fails even when a different user makes it.
        lockB.setLock("r7-held", MESSAGE, "r7-lock", 10, setAgain);
        assertEquals(RtmErrorCode.LOCK_ALREADY_EXIST, setAgain.failure());
        Await<Void> acquired = new Await<>();
        lockA.acquireLock("r7-held", MESSAGE, "r7-lock", false, acquired);
        acquired.success();

        Await<Void> released = new Await<>();
        lockB.releaseLock("r7-held", MESSAGE, "r7-lock", released);
        Await<Void> revoked = new Await<>();
        // B names itself as the owner to revoke, but r7-holder holds the lock, so the revoke fails
        // just as B's release does.
        lockB.revokeLock("r7-held", MESSAGE, "r7-lock", "r7-other", revoked);

        assertEquals(RtmErrorCode.LOCK_NOT_ACQUIRED, released.failure());
        assertEquals(RtmErrorCode.LOCK_NOT_ACQUIRED, revoked.failure());
        // After both failed calls, the holder and the TTL of 10 are unchanged.
        assertEquals("r7-lock r7-holder 10", locks(lockB, "r7-held"));
    }

    @Test
    public void logoutFreesTheLocksAUserHolds() throws Exception {
        RtmClient a = loggedIn("r7-leaving", new Events());
        RtmLock lockB = loggedIn("r7-next", new Events()).getLock();
        Await<Void> set = new Await<>();
        a.getLock().setLock("r7-logout", MESSAGE, "r7-lock", 10, set);
        set.success();
        Await<Void> acquired = new Await<>();
        a.getLock().acquireLock("r7-logout", MESSAGE, "r7-lock", false, acquired);
        acquired.success();

        Await<Void> waiting = new Await<>();
        lockB.acquireLock("r7-logout", MESSAGE, "r7-lock", true, waiting);
        // Logging out with a null callback still frees A's lock, which passes to the waiting B.
        a.logout(null);

        waiting.success();
        assertEquals("r7-lock r7-next 10", locks(lockB, "r7-logout"));
    }

    /**
     * Lists a channel's locks as "name owner ttl" entries joined by ", "; an unowned lock gives an
     * empty owner between two spaces.
     */
    private static String locks(RtmLock lock, String channelName) {
        Await<ArrayList<LockDetail>> locks = new Await<>();
        lock.getLocks(channelName, MESSAGE, locks);
        return locks.success().stream()
                .map(detail -> detail.getLockName() + " " + detail.getLockOwner() + " " + detail.getTTL())
                .collect(Collectors.joining(", "));
    }
}
