// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
   HashMap<String, Object> toHashMap();
}
