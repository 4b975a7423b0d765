package io.agora.rtm.internal;

/**
 * Filled by native code with the id of the request it has taken; the result of that request comes
 * back with the same id.
 */
class RequestInfo {
    /**
     * Stays 0 unless the native side writes an id into it.
     */
    public long requestId = 0;
}
