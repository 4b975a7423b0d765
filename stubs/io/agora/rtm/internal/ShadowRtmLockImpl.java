// Stand-in (stubs/): Robolectric shadow of RtmLockImpl's native methods, over the in-memory
// RtmService in place of the native RTM core.
package io.agora.rtm.internal;

import io.agora.rtm.LockDetail;
import io.agora.rtm.RtmConstants.RtmErrorCode;
import io.agora.rtm.RtmConstants.RtmLockEventType;
import io.agora.rtm.internal.RtmService.Channel;
import io.agora.rtm.internal.RtmService.Lock;
import io.agora.rtm.internal.RtmService.Waiter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static io.agora.rtm.internal.RtmService.OK;
import static io.agora.rtm.internal.RtmService.code;
import static io.agora.rtm.internal.RtmService.isEmpty;

/**
 * Locks are kept per channel name and type; their ttl is kept and reported, and nothing expires.
 */
@Implements(RtmLockImpl.class)
public class ShadowRtmLockImpl {
    private static final RtmService service = RtmService.INSTANCE;

    @Implementation
    protected int nativeSetLock(long nativeLock, String channelName, int type, String lockName, long ttl,
                                RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            if (isEmpty(lockName)) {
                return code(RtmErrorCode.LOCK_INVALID_NAME);
            }
            Channel channel = service.channel(channelName, type);
            int errorCode = OK;
            if (channel.locks.containsKey(lockName)) {
                errorCode = code(RtmErrorCode.LOCK_ALREADY_EXIST);
            } else {
                // The ttl is only stored and reported in the lock details; a held lock is never
                // freed here when its holder goes offline, unlike the real service, which frees it
                // once the ttl runs out.
                Lock lock = new Lock(lockName, ttl);
                channel.locks.put(lockName, lock);
                service.lockEvent(channel, RtmLockEventType.SET, lock);
            }
            return service.answer(client, requestInfo, errorCode, IRtmEventHandler::onSetLockResult);
        });
    }

    /**
     * The users waiting for the lock are told it no longer exists.
     */
    @Implementation
    protected int nativeRemoveLock(long nativeLock, String channelName, int type, String lockName,
                                   RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            Channel channel = service.channel(channelName, type);
            Lock lock = channel.locks.remove(lockName);
            if (lock == null) {
                return service.answer(client, requestInfo, code(RtmErrorCode.LOCK_NOT_EXIST),
                        IRtmEventHandler::onRemoveLockResult);
            }
            service.lockEvent(channel, RtmLockEventType.REMOVED, lock);
            for (Waiter waiter : lock.waiters) {
                service.post(() -> waiter.client().handler.onAcquireLockResult(waiter.requestId(), lockName,
                        code(RtmErrorCode.LOCK_NOT_EXIST)));
            }
            return service.answer(client, requestInfo, OK, IRtmEventHandler::onRemoveLockResult);
        });
    }

    /**
     * A lock that another user holds fails the request, or with retry the request waits until the
     * lock is freed.
     */
    @Implementation
    protected int nativeAcquireLock(long nativeLock, String channelName, int type, String lockName, boolean retry,
                                    RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            Channel channel = service.channel(channelName, type);
            Lock lock = channel.locks.get(lockName);
            long requestId = service.request(requestInfo);
            int errorCode = OK;
            if (lock == null) {
                errorCode = code(RtmErrorCode.LOCK_NOT_EXIST);
            } else if (lock.owner.isEmpty() || lock.owner.equals(client.userId)) {
                lock.owner = client.userId;
                service.lockEvent(channel, RtmLockEventType.ACQUIRED, lock);
            } else if (retry) {
                lock.waiters.add(new Waiter(client, requestId));
                return OK;
            } else {
                errorCode = code(RtmErrorCode.LOCK_ACQUIRE_FAILED);
            }
            int result = errorCode;
            service.post(() -> client.handler.onAcquireLockResult(requestId, lockName, result));
            return OK;
        });
    }

    /**
     * Only by the user holding the lock.
     */
    @Implementation
    protected int nativeReleaseLock(long nativeLock, String channelName, int type, String lockName,
                                    RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            int errorCode = free(channelName, type, lockName, client.userId);
            return service.answer(client, requestInfo, errorCode, IRtmEventHandler::onReleaseLockResult);
        });
    }

    /**
     * Frees the lock when the owner named holds it.
     */
    @Implementation
    protected int nativeRevokeLock(long nativeLock, String channelName, int type, String lockName, String owner,
                                   RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            int errorCode = free(channelName, type, lockName, owner);
            return service.answer(client, requestInfo, errorCode, IRtmEventHandler::onRevokeLockResult);
        });
    }

    @Implementation
    protected int nativeGetLocks(long nativeLock, String channelName, int type, RequestInfo requestInfo) {
        return service.call(nativeLock, client -> {
            LockDetail[] details = service.channel(channelName, type).locks.values().stream().map(Lock::detail)
                    .toArray(LockDetail[]::new);
            long requestId = service.request(requestInfo);
            service.post(() -> client.handler.onGetLocksResult(requestId, details, OK));
            return OK;
        });
    }

    private static int free(String channelName, int type, String lockName, String owner) {
        Channel channel = service.channel(channelName, type);
        Lock lock = channel.locks.get(lockName);
        if (lock == null) {
            return code(RtmErrorCode.LOCK_NOT_EXIST);
        }
        if (isEmpty(owner) || !lock.owner.equals(owner)) {
            return code(RtmErrorCode.LOCK_NOT_ACQUIRED);
        }
        service.free(channel, lock);
        return OK;
    }
}
