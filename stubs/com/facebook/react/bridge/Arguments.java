// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public final class Arguments {
   private Arguments() {
   }

   public static WritableMap createMap() {
      return new JavaOnlyMap();
   }
}
