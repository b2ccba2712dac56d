// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

   public abstract void onNotifySuccess();

   public abstract void onNotifyFailure(BleException exception);

   /** One notification's bytes. */
   public abstract void onCharacteristicChanged(byte[] data);
}
