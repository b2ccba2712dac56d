package ble.manager.config;

import android.bluetooth.le.ScanSettings;

/**
 * What BleScanner looks for and how: the advertised service UUID (empty for every device), the scan mode of the framework
 * scanner, and whether the BLE library's scanner is used instead of the framework's.
 */
public class BleScanConfig {
    private final String serviceUuid;
    private final int scanMode;
    private final boolean libraryScan;

    private BleScanConfig(BleScanConfigBuilder builder) {
        this.serviceUuid = builder.serviceUuid;
        this.scanMode = builder.scanMode;
        this.libraryScan = builder.libraryScan;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public int getScanMode() {
        return scanMode;
    }

    public boolean isLibraryScan() {
        return libraryScan;
    }

    public static class BleScanConfigBuilder {
        private String serviceUuid = "";
        private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        private boolean libraryScan = false;

        public BleScanConfigBuilder setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public BleScanConfig build() {
            return new BleScanConfig(this);
        }
    }
}
