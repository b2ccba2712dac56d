// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

   public abstract void onScanStarted(boolean success);

   /** One device found. */
   public abstract void onScanning(BleDevice bleDevice);

   /** The scan ended (time out or cancelScan), with every device it found. */
   public abstract void onScanFinished(List<BleDevice> scanResultList);
}
