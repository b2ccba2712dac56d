/*
 * Connection lifecycle events for the app: start, lookup or convert failures reported by code,
 * success, connect failure after retries, and disconnect.
 */
package ble.manager;

import android.bluetooth.BluetoothGatt;

public interface ConnectCallback {

    void onStartConnect();

    void onFailed(int code, String errorMsg);

    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFail(Exception e);

    void onDisConnected(boolean isActiveDisConnected, BluetoothGatt bluetoothGatt, int status);
}
