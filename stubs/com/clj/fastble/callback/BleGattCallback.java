// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** Hears one connection's course, on the main thread. */
public abstract class BleGattCallback {

   public abstract void onStartConnect();

   public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

   /** The link is up and the services are discovered. */
   public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

   /** The link went down after a success; isActiveDisConnected when BleManager.disconnect asked for it. */
   public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
