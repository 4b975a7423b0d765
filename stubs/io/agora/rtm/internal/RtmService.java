// Stand-in for the native RTM core and the messaging service behind it (stubs/): one small
// in-memory service shared by every client in this JVM, reached through the Robolectric shadows of
// the native methods beside it. Nothing leaves the JVM.
package io.agora.rtm.internal;

import io.agora.rtm.IntervalInfo;
import io.agora.rtm.LockDetail;
import io.agora.rtm.LockEvent;
import io.agora.rtm.MetadataItem;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.PublisherInfo;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmConstants.RtmConnectionChangeReason;
import io.agora.rtm.RtmConstants.RtmConnectionState;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmLockEventType;
import io.agora.rtm.RtmConstants.RtmMessageType;
import io.agora.rtm.RtmConstants.RtmPresenceEventType;
import io.agora.rtm.RtmConstants.RtmStorageEventType;
import io.agora.rtm.RtmConstants.RtmStorageType;
import io.agora.rtm.RtmConstants.RtmTopicEventType;
import io.agora.rtm.SnapshotInfo;
import io.agora.rtm.StateItem;
import io.agora.rtm.StorageEvent;
import io.agora.rtm.TopicEvent;
import io.agora.rtm.TopicInfo;
import io.agora.rtm.UserState;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

/**
 * The service's state and the rules that several kinds of request share. A native call checks at
 * once what it can and returns that error code; otherwise it returns OK, and its result, with the
 * events it causes, reaches the clients later from the one stand-in thread, in request order.
 * Handles and request ids are non-zero; 0 means none.
 */
final class RtmService {
    static final RtmService INSTANCE = new RtmService();

    static final int OK = 0;
    static final int MESSAGE = RtmChannelType.getValue(RtmChannelType.MESSAGE);
    static final int STREAM = RtmChannelType.getValue(RtmChannelType.STREAM);
    static final StateItem[] NO_ITEMS = new StateItem[0];

    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "rtm-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private long lastId = 0;
    final Map<Long, Client> clients = new HashMap<>();
    final Map<Long, Stream> streams = new HashMap<>();
    final Map<Long, Meta> metadata = new HashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, Meta> userMetadata = new HashMap<>();

    static final class Client {
        final long handle;
        final String userId;
        final IRtmEventHandler handler;
        boolean loggedIn;
        final Set<String> userMetadataSubscriptions = new HashSet<>();

        Client(long handle, String userId, IRtmEventHandler handler) {
            this.handle = handle;
            this.userId = userId;
            this.handler = handler;
        }
    }

    /**
     * A user in a channel: subscribed to a message channel, or joined to a stream channel.
     */
    static final class Member {
        final Client client;
        final boolean withMessage;
        final boolean withPresence;
        final boolean withMetadata;
        final boolean withLock;
        final Map<String, String> state = new LinkedHashMap<>();
        // topic -> the publishers this member is subscribed to there
        final Map<String, Set<String>> subscriptions = new HashMap<>();

        Member(Client client, boolean withMessage, boolean withPresence, boolean withMetadata, boolean withLock) {
            this.client = client;
            this.withMessage = withMessage;
            this.withPresence = withPresence;
            this.withMetadata = withMetadata;
            this.withLock = withLock;
        }

        UserState userState(boolean withState) {
            StateItem[] items = state.entrySet().stream()
                    .map(entry -> new StateItem(entry.getKey(), entry.getValue())).toArray(StateItem[]::new);
            return new UserState(client.userId, withState ? items : NO_ITEMS);
        }
    }

    /**
     * A channel, by name and type, with what is kept for it.
     */
    static final class Channel {
        final String name;
        final int type;
        final Map<String, Member> members = new LinkedHashMap<>();
        // topic -> publisher -> meta
        final Map<String, Map<String, String>> topics = new LinkedHashMap<>();
        final Meta metadata = new Meta(0);
        final Map<String, Lock> locks = new LinkedHashMap<>();

        Channel(String name, int type) {
            this.name = name;
            this.type = type;
        }

        Member member(Client client) {
            Member member = members.get(client.userId);
            return member != null && member.client == client ? member : null;
        }
    }

    static final class Stream {
        final Client client;
        final String name;

        Stream(Client client, String name) {
            this.client = client;
            this.name = name;
        }
    }

    /**
     * The items of a metadata, by key, and its major revision.
     */
    static final class Meta {
        long majorRevision;
        final Map<String, MetadataItem> items = new LinkedHashMap<>();

        Meta(long majorRevision) {
            this.majorRevision = majorRevision;
        }

        MetadataItem[] copyItems() {
            return items.values().stream().map(Meta::copy).toArray(MetadataItem[]::new);
        }

        Meta copy() {
            Meta copy = new Meta(majorRevision);
            for (MetadataItem item : copyItems()) {
                copy.items.put(item.getKey(), item);
            }
            return copy;
        }

        static MetadataItem copy(MetadataItem item) {
            return new MetadataItem(item.getKey(), item.getValue(), item.getAuthorUserId(), item.getRevision(),
                    item.getUpdateTs());
        }
    }

    static final class Lock {
        final String name;
        final long ttl;
        String owner = "";
        final LinkedList<Waiter> waiters = new LinkedList<>();

        Lock(String name, long ttl) {
            this.name = name;
            this.ttl = ttl;
        }

        LockDetail detail() {
            return new LockDetail(name, owner, (int) ttl);
        }
    }

    record Waiter(Client client, long requestId) {
    }

    static int code(RtmErrorCode errorCode) {
        return RtmErrorCode.getValue(errorCode);
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    long nextId() {
        return ++lastId;
    }

    long request(RequestInfo requestInfo) {
        requestInfo.requestId = nextId();
        return requestInfo.requestId;
    }

    void post(Runnable task) {
        thread.execute(task);
    }

    /**
     * One of the IRtmEventHandler results that carry only an error code.
     */
    interface Answer {
        void send(IRtmEventHandler handler, long requestId, int errorCode);
    }

    /**
     * Takes the request and answers it later with the error code; the request itself returns OK.
     */
    int answer(Client client, RequestInfo requestInfo, int errorCode, Answer answer) {
        long requestId = request(requestInfo);
        post(() -> answer.send(client.handler, requestId, errorCode));
        return OK;
    }

    static RtmMessage message(Object data) {
        return data instanceof byte[]
                ? new RtmMessage(((byte[]) data).clone(), RtmMessageType.getValue(RtmMessageType.BINARY))
                : new RtmMessage(data, RtmMessageType.getValue(RtmMessageType.STRING));
    }

    synchronized <T> T locked(Supplier<T> work) {
        return work.get();
    }

    /**
     * Runs a request of a logged-in client; any other is refused at once.
     */
    synchronized int call(long handle, ToIntFunction<Client> request) {
        Client client = clients.get(handle);
        if (client == null) {
            return code(RtmErrorCode.NOT_INITIALIZED);
        }
        if (!client.loggedIn) {
            return code(RtmErrorCode.NOT_LOGIN);
        }
        return request.applyAsInt(client);
    }

    synchronized int callStream(long handle, ToIntFunction<Stream> request) {
        Stream stream = streams.get(handle);
        if (stream == null) {
            return code(RtmErrorCode.INSTANCE_ALREADY_RELEASED);
        }
        return call(stream.client.handle, client -> request.applyAsInt(stream));
    }

    Channel channel(String name, int type) {
        return channels.computeIfAbsent(type + ":" + name, key -> new Channel(name, type));
    }

    Channel existingChannel(String name, int type) {
        return channels.get(type + ":" + name);
    }

    Meta userMeta(String userId) {
        return userMetadata.computeIfAbsent(userId, key -> new Meta(0));
    }

    long addMeta(Meta meta) {
        long handle = nextId();
        metadata.put(handle, meta);
        return handle;
    }

    // sessions

    synchronized int login(long handle) {
        Client client = clients.get(handle);
        if (client == null) {
            return code(RtmErrorCode.NOT_INITIALIZED);
        }
        client.loggedIn = true;
        connection(client, RtmConnectionState.CONNECTING, RtmConnectionChangeReason.CONNECTING);
        connection(client, RtmConnectionState.CONNECTED, RtmConnectionChangeReason.LOGIN_SUCCESS);
        post(() -> client.handler.onLoginResult(OK));
        return OK;
    }

    /**
     * The user leaves every channel it is in and frees the locks it holds.
     */
    void logout(Client client) {
        client.loggedIn = false;
        client.userMetadataSubscriptions.clear();
        for (Channel channel : channels.values()) {
            Member member = channel.member(client);
            if (member != null) {
                leave(channel, member);
            }
            for (Lock lock : channel.locks.values()) {
                lock.waiters.removeIf(waiter -> waiter.client() == client);
                if (lock.owner.equals(client.userId)) {
                    free(channel, lock);
                }
            }
        }
        connection(client, RtmConnectionState.DISCONNECTED, RtmConnectionChangeReason.LOGOUT);
    }

    private void connection(Client client, RtmConnectionState state, RtmConnectionChangeReason reason) {
        post(() -> client.handler.onConnectionStateChanged("", RtmConnectionState.getValue(state),
                RtmConnectionChangeReason.getValue(reason)));
    }

    // channel membership

    /**
     * The new member gets a presence snapshot and a lock snapshot where its options ask for them;
     * the others get REMOTE_JOIN.
     */
    void enter(Channel channel, Member member) {
        channel.members.put(member.client.userId, member);
        if (member.withPresence) {
            UserState[] users = channel.members.values().stream().map(each -> each.userState(true))
                    .toArray(UserState[]::new);
            PresenceEvent event = new PresenceEvent(RtmPresenceEventType.getValue(RtmPresenceEventType.SNAPSHOT),
                    channel.type, channel.name, member.client.userId, NO_ITEMS, new IntervalInfo(),
                    new SnapshotInfo(users));
            post(() -> member.client.handler.onPresenceEvent(event));
        }
        if (member.withLock) {
            LockEvent event = new LockEvent(channel.name, channel.type,
                    RtmLockEventType.getValue(RtmLockEventType.SNAPSHOT),
                    channel.locks.values().stream().map(Lock::detail).toArray(LockDetail[]::new));
            post(() -> member.client.handler.onLockEvent(event));
        }
        presence(channel, RtmPresenceEventType.REMOTE_JOIN, member.client.userId, NO_ITEMS, member);
    }

    /**
     * The member's topics and subscriptions go with it; the others get REMOTE_LEAVE.
     */
    void leave(Channel channel, Member member) {
        channel.members.remove(member.client.userId);
        for (String topic : channel.topics.keySet()) {
            leaveTopic(channel, topic, member.client.userId);
        }
        presence(channel, RtmPresenceEventType.REMOTE_LEAVE, member.client.userId, NO_ITEMS, member);
    }

    /**
     * Returns false when the user was no publisher of the topic.
     */
    boolean leaveTopic(Channel channel, String topic, String userId) {
        Map<String, String> publishers = channel.topics.get(topic);
        if (publishers == null || publishers.remove(userId) == null) {
            return false;
        }
        for (Member member : channel.members.values()) {
            member.subscriptions.getOrDefault(topic, new HashSet<>()).remove(userId);
        }
        topicEvent(channel, RtmTopicEventType.REMOTE_LEAVE, userId, topic, "");
        return true;
    }

    void presence(Channel channel, RtmPresenceEventType type, String publisher, StateItem[] items, Member except) {
        PresenceEvent event = new PresenceEvent(RtmPresenceEventType.getValue(type), channel.type, channel.name,
                publisher, items, new IntervalInfo(), new SnapshotInfo());
        for (Member member : channel.members.values()) {
            if (member != except && member.withPresence) {
                post(() -> member.client.handler.onPresenceEvent(event));
            }
        }
    }

    /**
     * Tells every other member that the publisher joined or left the topic.
     */
    void topicEvent(Channel channel, RtmTopicEventType type, String publisher, String topic, String meta) {
        TopicInfo info = new TopicInfo(topic);
        info.getPublishers().add(new PublisherInfo(publisher, meta));
        TopicEvent event = new TopicEvent(channel.name, RtmTopicEventType.getValue(type), publisher,
                new TopicInfo[] {info});
        for (Member member : channel.members.values()) {
            if (!member.client.userId.equals(publisher)) {
                post(() -> member.client.handler.onTopicEvent(event));
            }
        }
    }

    // locks and storage events

    void lockEvent(Channel channel, RtmLockEventType type, Lock lock) {
        LockEvent event = new LockEvent(channel.name, channel.type, RtmLockEventType.getValue(type),
                new LockDetail[] {lock.detail()});
        for (Member member : channel.members.values()) {
            if (member.withLock) {
                post(() -> member.client.handler.onLockEvent(event));
            }
        }
    }

    /**
     * Frees the lock; the first user waiting for it gets it.
     */
    void free(Channel channel, Lock lock) {
        lock.owner = "";
        lockEvent(channel, RtmLockEventType.RELEASED, lock);
        Waiter next = lock.waiters.poll();
        if (next != null) {
            lock.owner = next.client().userId;
            lockEvent(channel, RtmLockEventType.ACQUIRED, lock);
            post(() -> next.client().handler.onAcquireLockResult(next.requestId(), lock.name, OK));
        }
    }

    void channelStorageEvent(Channel channel, RtmStorageEventType type) {
        StorageEvent event = new StorageEvent(channel.type, RtmStorageType.getValue(RtmStorageType.CHANNEL),
                RtmStorageEventType.getValue(type), channel.name, new MetadataImpl(addMeta(channel.metadata.copy())));
        for (Member member : channel.members.values()) {
            if (member.withMetadata) {
                post(() -> member.client.handler.onStorageEvent(event));
            }
        }
    }

    void userStorageEvent(String userId, RtmStorageEventType type, Client to) {
        Meta meta = userMeta(userId);
        StorageEvent event = new StorageEvent(RtmChannelType.getValue(RtmChannelType.NONE),
                RtmStorageType.getValue(RtmStorageType.USER), RtmStorageEventType.getValue(type), userId,
                new MetadataImpl(addMeta(meta.copy())));
        for (Client client : clients.values()) {
            if (client == to || to == null && client.userMetadataSubscriptions.contains(userId)) {
                post(() -> client.handler.onStorageEvent(event));
            }
        }
    }
}
