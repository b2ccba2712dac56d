// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** A remote device as the library hands it around: the framework's device and what its scan saw. */
public class BleDevice {
   private final BluetoothDevice device;
   private final int rssi;
   private final byte[] scanRecord;

   public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
      this.device = device;
      this.rssi = rssi;
      this.scanRecord = scanRecord;
   }

   public BluetoothDevice getDevice() {
      return device;
   }

   public String getName() {
      return device.getName();
   }

   public String getMac() {
      return device.getAddress();
   }

   public int getRssi() {
      return rssi;
   }

   public byte[] getScanRecord() {
      return scanRecord;
   }
}
