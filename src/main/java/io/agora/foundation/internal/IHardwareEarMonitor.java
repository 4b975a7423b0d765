/*
 * Contract for hardware ear monitoring: setup, teardown, a support check, switching it on or off,
 * and setting its volume.
 */
package io.agora.foundation.internal;

public interface IHardwareEarMonitor {

    void destroy();

    void initialize();

    boolean isHardwareEarMonitorSupported();

    int enableHardwareEarMonitor(boolean enable);

    int setHardwareEarMonitorVolume(int volume);

}
