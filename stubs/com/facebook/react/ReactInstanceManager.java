// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** Creates the React context and asks each package for its native modules and view managers. */
public class ReactInstanceManager {
   private final ReactApplicationContext reactContext;
   private final List<NativeModule> nativeModules = new ArrayList<>();
   private final List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> viewManagers = new ArrayList<>();

   ReactInstanceManager(Application application, List<ReactPackage> packages) {
      reactContext = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : packages) {
         nativeModules.addAll(reactPackage.createNativeModules(reactContext));
         viewManagers.addAll(reactPackage.createViewManagers(reactContext));
      }
   }

   public ReactApplicationContext getCurrentReactContext() {
      return reactContext;
   }

   public List<NativeModule> getNativeModules() {
      return nativeModules;
   }

   public List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> getViewManagers() {
      return viewManagers;
   }

   public NativeModule getNativeModule(String name) {
      for (NativeModule module : nativeModules) {
         if (module.getName().equals(name)) {
            return module;
         }
      }
      return null;
   }

   public void onHostDestroy() {
      for (NativeModule module : nativeModules) {
         module.onCatalystInstanceDestroy();
      }
   }
}
