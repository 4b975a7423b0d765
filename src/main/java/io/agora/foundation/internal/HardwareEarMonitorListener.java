/*
 * Declares one callback, onInitSuccess, for listeners told that initialization succeeded.
 */
package io.agora.foundation.internal;

public interface HardwareEarMonitorListener {
    void onInitSuccess();
}
