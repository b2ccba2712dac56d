// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

   /** Chunk current (from 1) of total was acknowledged. */
   public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

   /** A chunk could not be written; the rest are not sent. */
   public abstract void onWriteFailure(BleException exception);

   /** This copy's addition: the write is over (every chunk acknowledged, or one failed), with the last GATT status. */
   public abstract void onWriteFinished(int status);
}
