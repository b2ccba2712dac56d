// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {

   public abstract void onSetMTUFailure(BleException exception);

   public abstract void onMtuChanged(int mtu);
}
