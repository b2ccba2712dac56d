// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import java.util.ArrayList;

/** React Native's generated list of autolinked packages; this build links none. */
public class PackageList {
   private final ReactNativeHost reactNativeHost;

   public PackageList(ReactNativeHost reactNativeHost) {
      this.reactNativeHost = reactNativeHost;
   }

   public ArrayList<ReactPackage> getPackages() {
      return new ArrayList<>();
   }
}
