// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** The context a view is created in: a themed context that hands JavaScript calls to the application's context. */
public class ThemedReactContext extends ReactContext {
   private final ReactApplicationContext reactApplicationContext;

   public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
      super(base);
      this.reactApplicationContext = reactApplicationContext;
   }

   @Override
   public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
      return reactApplicationContext.getJSModule(moduleInterface);
   }
}
