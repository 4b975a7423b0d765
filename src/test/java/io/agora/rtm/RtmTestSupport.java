/*
 * Helpers shared by the tests in this package, turning asynchronous callbacks into blocking
 * checks. loggedIn and subscribe build on Await, a one-shot ResultCallback whose first onSuccess
 * or onFailure releases a latch. success() and failure() wait on that latch and assert which way
 * it went. Events is the RtmEventListener each client gets; it queues events under its own monitor
 * and lets the test thread pull the next event of a given class, waking on each add. Both Await
 * and Events give up after WAIT_SECONDS, so a missing answer fails the test instead of hanging it.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Clients as an app makes them, and ways to wait for what the stand-in thread hands back. The
 * stand-in service is shared by the whole run, so each test uses names of its own.
 */
final class RtmTestSupport {
    /**
     * Limit for each single wait; a test with several waits can run longer in total, because every
     * wait starts its own clock.
     */
    private static final long WAIT_SECONDS = 5;

    static RtmClient loggedIn(String userId, Events events) throws Exception {
        // The listener is set in the config before create, so the events caused by the login below
        // are captured.
        RtmClient client = RtmClient.create(new RtmConfig.Builder("app-id", userId).eventListener(events).build());
        Await<Void> login = new Await<>();
        client.login("token", login);
        // Blocks until login answers; a failed login throws AssertionError from here, with the
        // ErrorInfo in the message.
        login.success();
        return client;
    }

    static void subscribe(RtmClient client, String channelName, SubscribeOptions options) {
        Await<Void> subscribed = new Await<>();
        // Takes no events, so a presence snapshot caused by subscribing stays queued for the test
        // to read.
        client.subscribe(channelName, options, subscribed);
        subscribed.success();
    }

    /**
     * A ResultCallback to wait on.
     */
    static final class Await<T> implements ResultCallback<T> {
        /**
         * A count of one means only the first answer wakes the waiter; a later callback still
         * overwrites result or error.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile, so values written on the callback thread are seen by the test thread that
         * reads them after the latch opens.
         */
        private volatile T result;
        private volatile ErrorInfo error;

        @Override
        public void onSuccess(T responseInfo) {
            result = responseInfo;
            done.countDown();
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            error = errorInfo;
            done.countDown();
        }

        T success() {
            await();
            // A null error counts as success; if an error arrived, the assertion message shows it.
            assertNull("failed: " + error, error);
            return result;
        }

        RtmConstants.RtmErrorCode failure() {
            await();
            // If the call succeeded instead, the message shows the result, which is null for Void
            // callbacks.
            assertNotNull("succeeded: " + result, error);
            return error.getErrorCode();
        }

        private void await() {
            try {
                // await returns false on timeout, which assertTrue turns into a "no answer"
                // failure.
                assertTrue("no answer", done.await(WAIT_SECONDS, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // Wrapping the interrupt lets success() and failure() be called without declaring
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every event a client's listener gets, in order; connection changes as "STATE REASON".
     */
    static final class Events implements RtmEventListener {
        /**
         * Read and written only inside the synchronized next and add, which share this object's
         * monitor.
         */
        private final List<Object> events = new ArrayList<>();

        /**
         * The next event of that kind; the ones of other kinds stay for later.
         */
        synchronized <E> E next(Class<E> type) {
            // The deadline is fixed once; each pass recomputes the time left, so adds of other
            // classes or spurious wakeups never extend the total wait.
            long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
            for (long left = WAIT_SECONDS * 1000; left > 0; left = end - System.currentTimeMillis()) {
                // Scans from the oldest event and removes only the first match; e.g. with [String,
                // PresenceEvent, String] queued, next(PresenceEvent.class) leaves both strings in
                // order.
                for (Iterator<Object> unread = events.iterator(); unread.hasNext(); ) {
                    Object event = unread.next();
                    if (type.isInstance(event)) {
                        unread.remove();
                        return type.cast(event);
                    }
                }
                try {
                    // wait releases the monitor so the listener thread can enter add; its
                    // notifyAll wakes this loop to rescan.
                    wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }

        private synchronized void add(Object event) {
            events.add(event);
            notifyAll();
        }

        @Override
        public void onConnectionStateChanged(String channelName, RtmConstants.RtmConnectionState state,
                RtmConstants.RtmConnectionChangeReason reason) {
            // The channel name is dropped; tests read these entries with next(String.class).
            add(state + " " + reason);
        }

        @Override
        public void onMessageEvent(MessageEvent event) {
            add(event);
        }

        @Override
        public void onPresenceEvent(PresenceEvent event) {
            add(event);
        }

        @Override
        public void onTopicEvent(TopicEvent event) {
            add(event);
        }

        @Override
        public void onStorageEvent(StorageEvent event) {
            add(event);
        }

        @Override
        public void onLockEvent(LockEvent event) {
            add(event);
        }
    }
}
