/*
 * Tests of RtmStorage: channel and user metadata writes, the events they send to subscribers, and
 * the revision, lock and null-metadata checks. Each test logs in clients through RtmTestSupport
 * and builds Metadata with the metadata helper. Results are flattened by text into
 * "key=value@revision by author" strings, so a whole read compares in one assert. Names carry an
 * r6- prefix so state left in the shared service by one test cannot reach another.
 */
package io.agora.rtm;

import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmStorageEventType;
import io.agora.rtm.RtmConstants.RtmStorageType;
import io.agora.rtm.RtmTestSupport.Await;
import io.agora.rtm.RtmTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

import static io.agora.rtm.RtmTestSupport.loggedIn;
import static io.agora.rtm.RtmTestSupport.subscribe;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final RtmChannelType MESSAGE = RtmChannelType.MESSAGE;

    @Test
    public void channelMetadataIsSetUpdatedRemovedAndRead() throws Exception {
        Events eventsA = new Events();
        // a subscribes with only the third SubscribeOptions flag on, and its listener is expected
        // to get the storage events read at the end.
        subscribe(loggedIn("r6-a", eventsA), "r6-channel", new SubscribeOptions(false, false, true, false));
        RtmStorage storage = loggedIn("r6-b", new Events()).getStorage();
        MetadataOptions recordWriter = new MetadataOptions();
        // With recordUserId, the items of this write record r6-b as their author, as the SET event
        // below shows.
        recordWriter.setRecordUserId(true);

        Await<Void> set = new Await<>();
        storage.setChannelMetadata("r6-channel", MESSAGE, metadata(storage, "color", "red", "size", "big"),
                recordWriter, null, set);
        set.success();
        Await<Void> updated = new Await<>();
        storage.updateChannelMetadata("r6-channel", MESSAGE, metadata(storage, "color", "blue"), null, null, updated);
        updated.success();
        Await<Void> removed = new Await<>();
        // Removal names the keys to drop with empty values; only size goes, and color stays.
        storage.removeChannelMetadata("r6-channel", MESSAGE, metadata(storage, "size", ""), null, null, removed);
        removed.success();

        Metadata read = channelMetadata(storage, "r6-channel");
        // Each of the three writes raises the major revision: set gives 1, update 2 and remove 3.
        assertEquals(3, read.getMajorRevision());
        // color is at item revision 2 with an empty author, because the update did not pass
        // recordWriter; size is gone.
        assertEquals("color=blue@2 by ", text(read));
        StorageEvent event = eventsA.next(StorageEvent.class);
        assertEquals(RtmStorageType.CHANNEL, event.getStorageType());
        assertEquals(RtmStorageEventType.SET, event.getEventType());
        assertEquals("r6-channel", event.getTarget());
        // The SET event carries the items as written: revision 1, author r6-b.
        assertEquals("color=red@1 by r6-b, size=big@1 by r6-b", text(event.getData()));
        // The update and remove events follow the SET event in write order.
        assertEquals(RtmStorageEventType.UPDATE, eventsA.next(StorageEvent.class).getEventType());
        assertEquals(RtmStorageEventType.REMOVE, eventsA.next(StorageEvent.class).getEventType());
    }

    @Test
    public void userMetadataReachesItsSubscribers() throws Exception {
        Events eventsA = new Events();
        RtmStorage watcher = loggedIn("r6-watcher", eventsA).getStorage();
        RtmStorage storage = loggedIn("r6-user", new Events()).getStorage();
        Await<Void> subscribed = new Await<>();
        // Subscribing first makes the watcher's first storage event a SNAPSHOT, which is checked
        // at the end.
        watcher.subscribeUserMetadata("r6-user", subscribed);
        subscribed.success();

        Await<Void> set = new Await<>();
        storage.setUserMetadata("r6-user", metadata(storage, "status", "busy"), null, set);
        set.success();
        Await<Metadata> read = new Await<>();
        watcher.getUserMetadata("r6-user", read);
        // No MetadataOptions were given, so the author is empty, the same as in the SET event.
        assertEquals("status=busy@1 by ", text(read.success()));
        Await<Void> unsubscribed = new Await<>();
        // The watcher unsubscribes before the update and remove, and the checks below read only
        // the SNAPSHOT and SET events from before.
        watcher.unsubscribeUserMetadata("r6-user", unsubscribed);
        unsubscribed.success();
        Await<Void> updated = new Await<>();
        storage.updateUserMetadata("r6-user", metadata(storage, "status", "free"), null, updated);
        updated.success();
        Await<Void> removed = new Await<>();
        // Called with no key-value pairs this gives empty Metadata, and the later read shows that
        // such a removal clears every item.
        storage.removeUserMetadata("r6-user", metadata(storage), null, removed);
        removed.success();

        assertEquals(RtmStorageEventType.SNAPSHOT, eventsA.next(StorageEvent.class).getEventType());
        StorageEvent event = eventsA.next(StorageEvent.class);
        assertEquals(RtmStorageType.USER, event.getStorageType());
        assertEquals(RtmStorageEventType.SET, event.getEventType());
        assertEquals("r6-user", event.getTarget());
        assertEquals("status=busy@1 by ", text(event.getData()));
        Await<Metadata> afterRemove = new Await<>();
        watcher.getUserMetadata("r6-user", afterRemove);
        // With no items, text joins nothing and returns "".
        assertEquals("", text(afterRemove.success()));
    }

    @Test
    public void writeWithAnOutdatedRevisionFails() throws Exception {
        RtmStorage storage = loggedIn("r6-late", new Events()).getStorage();
        Metadata outdated = metadata(storage, "key", "value");
        // Major revision 5 on a channel that has no metadata yet is refused with
        // STORAGE_OUTDATED_REVISION.
        outdated.setMajorRevision(5);

        Await<Void> set = new Await<>();
        storage.setChannelMetadata("r6-revision", MESSAGE, outdated, null, null, set);

        assertEquals(RtmErrorCode.STORAGE_OUTDATED_REVISION, set.failure());
    }

    @Test
    public void writeUnderALockNeedsItsHolder() throws Exception {
        RtmClient holder = loggedIn("r6-holder", new Events());
        RtmStorage other = loggedIn("r6-other", new Events()).getStorage();
        Await<Void> lockSet = new Await<>();
        // The holder first sets the lock r6-lock on the channel and then acquires it; both must
        // succeed before the writes.
        holder.getLock().setLock("r6-locked", MESSAGE, "r6-lock", 10, lockSet);
        lockSet.success();
        Await<Void> acquired = new Await<>();
        holder.getLock().acquireLock("r6-locked", MESSAGE, "r6-lock", false, acquired);
        acquired.success();

        Await<Void> refused = new Await<>();
        // other names the lock without holding it, so its write fails with
        // STORAGE_LOCK_NOT_ACQUIRED.
        other.setChannelMetadata("r6-locked", MESSAGE, metadata(other, "k", "v"), null, "r6-lock", refused);
        Await<Void> allowed = new Await<>();
        // Metadata built from other's storage is accepted in holder's write; what decides the
        // outcome is which client holds the lock.
        holder.getStorage().setChannelMetadata("r6-locked", MESSAGE, metadata(other, "k", "v"), null, "r6-lock",
                allowed);

        assertEquals(RtmErrorCode.STORAGE_LOCK_NOT_ACQUIRED, refused.failure());
        allowed.success();
    }

    @Test
    public void writeWithoutMetadataFails() throws Exception {
        RtmStorage storage = loggedIn("r6-empty", new Events()).getStorage();

        Await<Void> set = new Await<>();
        // Null Metadata is answered through the callback with STORAGE_INVALID_METADATA_INSTANCE,
        // not by an exception.
        storage.setChannelMetadata("r6-none", MESSAGE, null, null, null, set);

        assertEquals(RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE, set.failure());
    }

    /**
     * Reads alternating keys and values; e.g. ("color", "red", "size", "big") gives two items, and
     * an odd count throws ArrayIndexOutOfBoundsException at i + 1.
     */
    private static Metadata metadata(RtmStorage storage, String... keysAndValues) {
        Metadata metadata = storage.createMetadata();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            metadata.setMetadataItem(new MetadataItem(keysAndValues[i], keysAndValues[i + 1]));
        }
        return metadata;
    }

    /**
     * Blocks until the read answers and fails the test if it is refused.
     */
    private static Metadata channelMetadata(RtmStorage storage, String channelName) {
        Await<Metadata> read = new Await<>();
        storage.getChannelMetadata(channelName, MESSAGE, read);
        return read.success();
    }

    private static String text(Metadata metadata) {
        // An item with key color, value blue, revision 2 and empty author becomes "color=blue@2 by
        // ", and items are joined with ", ".
        return Arrays.stream(metadata.getMetadataItems())
                .map(item -> item.getKey() + "=" + item.getValue() + "@" + item.getRevision() + " by "
                        + item.getAuthorUserId())
                .collect(Collectors.joining(", "));
    }
}
