// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
   public abstract String getName();

   protected abstract T createViewInstance(ThemedReactContext reactContext);

   public T createView(ThemedReactContext reactContext) {
      return createViewInstance(reactContext);
   }

   public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
      return null;
   }
}
