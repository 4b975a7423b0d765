// Stand-in (stubs/): Robolectric shadow of RtmStorageImpl's native methods, over the in-memory
// RtmService in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.MetadataItem;
import io.agora.rtm.MetadataOptions;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmStorageEventType;
import io.agora.rtm.internal.RtmService.Channel;
import io.agora.rtm.internal.RtmService.Lock;
import io.agora.rtm.internal.RtmService.Meta;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import static io.agora.rtm.internal.RtmService.OK;
import static io.agora.rtm.internal.RtmService.code;
import static io.agora.rtm.internal.RtmService.isEmpty;

/**
 * Channel metadata is kept per channel name and type, user metadata per user id. Each write counts
 * the major revision of its target up by one, and the revision of each item it writes.
 */
@Implements(RtmStorageImpl.class)
public class ShadowRtmStorageImpl {
    private static final RtmService service = RtmService.INSTANCE;

    @Implementation
    protected long nativeCreateMetadata(long nativeStorage) {
        return service.locked(() -> service.addMeta(new Meta(-1)));
    }

    /**
     * Answers with the handle of a copy of the channel's metadata.
     */
    @Implementation
    protected int nativeGetChannelMetadata(long nativeStorage, String roomId, int channelType, RequestInfo requestInfo) {
        return service.call(nativeStorage, client -> {
            long copy = service.addMeta(service.channel(roomId, channelType).metadata.copy());
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onGetChannelMetadataResult(requestId, copy, OK));
            return OK;
        });
    }

    /**
     * Answers with the handle of a copy of the user's metadata.
     */
    @Implementation
    protected int nativeGetUserMetadata(long nativeStorage, String userId, RequestInfo requestInfo) {
        return service.call(nativeStorage, client -> {
            long copy = service.addMeta(service.userMeta(userId).copy());
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onGetUserMetadataResult(requestId, copy, OK));
            return OK;
        });
    }

    @Implementation
    protected int nativeSetChannelMetadata(long nativeStorage, String roomId, int roomType, Long data,
                                           MetadataOptions options, String lock, RequestInfo requestInfo) {
        return writeChannel(nativeStorage, roomId, roomType, data, options, lock, requestInfo,
                RtmStorageEventType.SET, IRtmEventHandler::onSetChannelMetadataResult);
    }

    @Implementation
    protected int nativeUpdateChannelMetadata(long nativeStorage, String roomId, int roomType, Long data,
                                              MetadataOptions options, String lock, RequestInfo requestInfo) {
        return writeChannel(nativeStorage, roomId, roomType, data, options, lock, requestInfo,
                RtmStorageEventType.UPDATE, IRtmEventHandler::onUpdateChannelMetadataResult);
    }

    @Implementation
    protected int nativeRemoveChannelMetadata(long nativeStorage, String roomId, int roomType, Long data,
                                              MetadataOptions options, String lock, RequestInfo requestInfo) {
        return writeChannel(nativeStorage, roomId, roomType, data, options, lock, requestInfo,
                RtmStorageEventType.REMOVE, IRtmEventHandler::onRemoveChannelMetadataResult);
    }

    @Implementation
    protected int nativeSetUserMetadata(long nativeStorage, String userId, Long data, MetadataOptions options,
                                        RequestInfo requestInfo) {
        return writeUser(nativeStorage, userId, data, options, requestInfo, RtmStorageEventType.SET,
                IRtmEventHandler::onSetUserMetadataResult);
    }

    @Implementation
    protected int nativeUpdateUserMetadata(long nativeStorage, String userId, Long data, MetadataOptions options,
                                           RequestInfo requestInfo) {
        return writeUser(nativeStorage, userId, data, options, requestInfo, RtmStorageEventType.UPDATE,
                IRtmEventHandler::onUpdateUserMetadataResult);
    }

    @Implementation
    protected int nativeRemoveUserMetadata(long nativeStorage, String userId, Long data, MetadataOptions options,
                                           RequestInfo requestInfo) {
        return writeUser(nativeStorage, userId, data, options, requestInfo, RtmStorageEventType.REMOVE,
                IRtmEventHandler::onRemoveUserMetadataResult);
    }

    /**
     * The subscriber gets a snapshot of the user's metadata, then every change of it.
     */
    @Implementation
    protected int nativeSubscribeUserMetadata(long nativeStorage, String userId, RequestInfo requestInfo) {
        return service.call(nativeStorage, client -> {
            client.userMetadataSubscriptions.add(userId);
            service.userStorageEvent(userId, RtmStorageEventType.SNAPSHOT, client);
            return service.answer(client, requestInfo, OK, IRtmEventHandler::onSubscribeUserMetadataResult);
        });
    }

    @Implementation
    protected int nativeUnsubscribeUserMetadata(long nativeStorage, String userId) {
        return service.call(nativeStorage, client -> client.userMetadataSubscriptions.remove(userId)
                ? OK : code(RtmErrorCode.STORAGE_NOT_SUBSCRIBE));
    }

    /**
     * A write that names a lock needs the writer to hold it in that channel.
     */
    private static int writeChannel(long nativeStorage, String channelName, int channelType, Long data,
                                    MetadataOptions options, String lockName, RequestInfo requestInfo,
                                    RtmStorageEventType type, RtmService.Answer answer) {
        return service.call(nativeStorage, client -> {
            Meta given = data == null ? null : service.metadata.get(data);
            if (given == null) {
                return code(RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE);
            }
            Channel channel = service.channel(channelName, channelType);
            Lock lock = isEmpty(lockName) ? null : channel.locks.get(lockName);
            int errorCode = isEmpty(lockName) || lock != null && lock.owner.equals(client.userId)
                    ? write(channel.metadata, given, type, options, client.userId)
                    : code(RtmErrorCode.STORAGE_LOCK_NOT_ACQUIRED);
            if (errorCode == OK) {
                service.channelStorageEvent(channel, type);
            }
            return service.answer(client, requestInfo, errorCode, answer);
        });
    }

    private static int writeUser(long nativeStorage, String userId, Long data, MetadataOptions options,
                                 RequestInfo requestInfo, RtmStorageEventType type, RtmService.Answer answer) {
        return service.call(nativeStorage, client -> {
            Meta given = data == null ? null : service.metadata.get(data);
            if (given == null) {
                return code(RtmErrorCode.STORAGE_INVALID_METADATA_INSTANCE);
            }
            int errorCode = write(service.userMeta(userId), given, type, options, client.userId);
            if (errorCode == OK) {
                service.userStorageEvent(userId, type, null);
            }
            return service.answer(client, requestInfo, errorCode, answer);
        });
    }

    /**
     * set: the stored items become the given ones; update: the given keys change and the others
     * stay; remove: the given keys go, or all when none are given. A major revision other than -1
     * must match the stored one.
     */
    private static int write(Meta stored, Meta given, RtmStorageEventType type, MetadataOptions options,
                             String writer) {
        if (given.majorRevision != -1 && given.majorRevision != stored.majorRevision) {
            return code(RtmErrorCode.STORAGE_OUTDATED_REVISION);
        }
        Map<String, MetadataItem> before = new HashMap<>(stored.items);
        if (type == RtmStorageEventType.REMOVE) {
            if (given.items.isEmpty()) {
                stored.items.clear();
            }
            stored.items.keySet().removeAll(given.items.keySet());
        } else {
            if (type == RtmStorageEventType.SET) {
                stored.items.clear();
            }
            for (MetadataItem item : given.copyItems()) {
                MetadataItem old = before.get(item.getKey());
                item.setRevision(old == null ? 1 : old.getRevision() + 1);
                if (options.getRecordTs()) {
                    item.setUpdateTs(System.currentTimeMillis());
                }
                if (options.getRecordUserId()) {
                    item.setAuthorUserId(writer);
                }
                stored.items.put(item.getKey(), item);
            }
        }
        stored.majorRevision++;
        return OK;
    }
}
