// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.exception;

public class OtherException extends BleException {

   public OtherException(String description) {
      super(description);
   }
}
