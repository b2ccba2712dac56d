// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
   public ReactApplicationContext(Context context) {
      super(context.getApplicationContext());
   }
}
