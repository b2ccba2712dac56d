// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** A map backed by a Java map. */
public class JavaOnlyMap implements WritableMap {
   private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

   @Override
   public void putString(String key, String value) {
      map.put(key, value);
   }

   @Override
   public void putBoolean(String key, boolean value) {
      map.put(key, value);
   }

   @Override
   public void putInt(String key, int value) {
      map.put(key, value);
   }

   @Override
   public HashMap<String, Object> toHashMap() {
      return new HashMap<>(map);
   }

   @Override
   public String toString() {
      return map.toString();
   }
}
