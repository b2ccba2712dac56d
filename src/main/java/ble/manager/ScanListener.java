/*
 * Scan callbacks: one per found device, plus scan finished and failure codes.
 */
package ble.manager;

import ble.manager.model.BleDevice;

public interface ScanListener {
    public void onScanFinished();
    public void onScanResult(BleDevice bleDevice);
    public void onScanFailed(int errorCode);
}
