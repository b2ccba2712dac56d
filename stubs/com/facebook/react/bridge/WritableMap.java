// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
   void putString(String key, String value);

   void putBoolean(String key, boolean value);

   void putInt(String key, int value);
}
