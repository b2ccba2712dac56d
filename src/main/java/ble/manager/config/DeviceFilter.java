package ble.manager.config;

import ble.manager.model.BleDevice;

/**
 * Decides which scanned devices are handed to the scan listener.
 */
public interface DeviceFilter {
    boolean matches(BleDevice device);
}
