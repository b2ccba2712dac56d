// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.exception;

public class BleException {
   private final String description;

   public BleException(String description) {
      this.description = description;
   }

   public String getDescription() {
      return description;
   }

   @Override
   public String toString() {
      return description;
   }
}
