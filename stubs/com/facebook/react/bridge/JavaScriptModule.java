// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

/** A module on the JavaScript side; calls to it go to the JavaScriptListeners of the context. */
public interface JavaScriptModule {
}
