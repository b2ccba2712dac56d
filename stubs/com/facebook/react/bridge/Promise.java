// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

public interface Promise {
   void resolve(Object value);

   void reject(Throwable throwable);

   void reject(String code, String message);
}
