// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
   private final ReactApplicationContext reactApplicationContext;

   public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
      this.reactApplicationContext = reactContext;
   }

   protected final ReactApplicationContext getReactApplicationContext() {
      return reactApplicationContext;
   }

   protected final Activity getCurrentActivity() {
      return reactApplicationContext.getCurrentActivity();
   }
}
