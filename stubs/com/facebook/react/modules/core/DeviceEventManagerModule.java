// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
   private DeviceEventManagerModule() {
   }

   public interface RCTDeviceEventEmitter extends JavaScriptModule {
      void emit(String eventName, Object data);
   }
}
