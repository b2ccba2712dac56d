// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

/** Receives every call the native side makes into JavaScript (events, view events). */
public interface JavaScriptListener {
   void onCall(String module, String method, Object[] args);
}
