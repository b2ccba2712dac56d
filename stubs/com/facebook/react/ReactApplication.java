// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

public interface ReactApplication {
   ReactNativeHost getReactNativeHost();
}
