// Stand-in for FastBle (a BLE library that is not served): only the members this app calls.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
   private final UUID[] serviceUuids;
   private final long scanTimeOut;

   private BleScanRuleConfig(Builder builder) {
      this.serviceUuids = builder.serviceUuids;
      this.scanTimeOut = builder.scanTimeOut;
   }

   /** Only devices advertising one of these services are reported; null for all. */
   public UUID[] getServiceUuids() {
      return serviceUuids;
   }

   public long getScanTimeOut() {
      return scanTimeOut;
   }

   public static class Builder {
      private UUID[] serviceUuids;
      private long scanTimeOut = 10000;

      public Builder setServiceUuids(UUID[] uuids) {
         this.serviceUuids = uuids;
         return this;
      }

      public Builder setScanTimeOut(long timeOut) {
         this.scanTimeOut = timeOut;
         return this;
      }

      public BleScanRuleConfig build() {
         return new BleScanRuleConfig(this);
      }
   }
}
