// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/** The gesture-handler library's root view; touches need no handling here. */
public class RNGestureHandlerEnabledRootView extends ReactRootView {
   public RNGestureHandlerEnabledRootView(Context context) {
      super(context);
   }
}
