/*
 * Application entry point that owns the React Native host and starts process-wide services.
 * onCreate records the static instance, sets up the HTTP client and BLE manager, then initializes
 * SoLoader. The host's package list combines autolinked packages with the app's own two.
 */
package com.lenovo.smartframe;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.lenovo.smartframe.measuretext.RNMeasureTextPackage;
import com.lenovo.smartframe.net.HttpClient;

import ble.manager.BleManager;

import java.util.List;

public final class MainApplication extends Application implements ReactApplication {

   /**
    * Set in onCreate, so it is null until the Application has been created.
    */
   private static MainApplication instance;
   /**
    * Gives Kotlin-style access through MainApplication.Companion.getInstance(), which forwards to
    * the static getter.
    */
   public static final Companion Companion;
   private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
      @Override
      public boolean getUseDeveloperSupport() {
         // With developer support off, the JS bundle is loaded from the app package rather than
         // from a development server.
         return false;
      }

      @Override
      protected List<ReactPackage> getPackages() {
         // PackageList yields the autolinked packages, and the returned list is appended to, so
         // BasePackage and the measure-text package join them.
         PackageList packageList = new PackageList(this);
         List<ReactPackage> packages = packageList.getPackages();
         packages.add(new BasePackage());
         packages.add(new RNMeasureTextPackage());
         return packages;
      }

      @Override
      protected String getJSMainModuleName() {
         return "index";
      }
   };

   public static final MainApplication getInstance() {
      return instance;
   }

   @Override
   public ReactNativeHost getReactNativeHost() {
      return this.reactNativeHost;
   }

   @Override
   public void onCreate() {
      // Assigned before anything else, so code run by the initializers below can already reach
      // getInstance().
      instance = this;
      super.onCreate();
      HttpClient.getInstanceWithProvider(null);
      BleManager.getInstance().init(this);
      // SoLoader must be initialized before React Native loads its native libraries.
      SoLoader.init(this, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final MainApplication getInstance() {
         return MainApplication.getInstance();
      }
   }

   static {
      Companion = new Companion();
   }
}
