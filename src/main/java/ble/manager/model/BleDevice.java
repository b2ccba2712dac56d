package ble.manager.model;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import ble.manager.util.BleDataParser;

/**
 * A scanned device and what its advertisement's manufacturer specific data says: bytes 0-1 company id, byte 2 device type,
 * bytes 3-8 the device's MAC.
 */
public class BleDevice {
    private static final int TYPE_OFFSET = 2;
    private static final int MAC_OFFSET = 3;
    private static final int MAC_LENGTH = 6;

    private final BluetoothDevice device;
    private final String address;
    private final byte[] scanRecord;

    private BleDevice(BleDeviceBuilder builder) {
        this.device = builder.device;
        this.address = builder.address;
        this.scanRecord = builder.scanRecord;
    }

    /**
     * A device with an address whose manufacturer data holds at least its type.
     */
    public boolean isValid() {
        return device != null && !TextUtils.isEmpty(address) && scanRecord != null && scanRecord.length > TYPE_OFFSET;
    }

    /**
     * The advertised device type, or -1 when there is none.
     */
    public int getDeviceType() {
        if (scanRecord == null || scanRecord.length <= TYPE_OFFSET) {
            return -1;
        }
        return scanRecord[TYPE_OFFSET] & 0xff;
    }

    /**
     * The advertised MAC (at most 6 bytes; empty when none is advertised).
     */
    public byte[] getMac() {
        if (scanRecord == null) {
            return new byte[0];
        }
        return BleDataParser.subBytes(scanRecord, MAC_OFFSET, MAC_LENGTH);
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public static class BleDeviceBuilder {
        private BluetoothDevice device;
        private String address;
        private byte[] scanRecord;

        public BleDeviceBuilder setDevice(BluetoothDevice device) {
            this.device = device;
            return this;
        }

        public BleDeviceBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        /**
         * Takes the manufacturer specific data that BleDataParser.parseScanRecord found (null when none).
         */
        public BleDeviceBuilder setScanRecord(byte[] scanRecord) {
            this.scanRecord = scanRecord;
            return this;
        }

        public BleDevice build() {
            return new BleDevice(this);
        }
    }
}
