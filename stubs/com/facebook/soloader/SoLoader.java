// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.soloader;

import android.content.Context;

/** Loads React Native's native libraries on a phone; there are none to load here. */
public final class SoLoader {
   private SoLoader() {
   }

   public static void init(Context context, boolean nativeExopackage) {
   }
}
