// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {
   private final Activity activity;
   private final String mainComponentName;
   private ReactRootView reactRootView;

   public ReactActivityDelegate(Activity activity, String mainComponentName) {
      this.activity = activity;
      this.mainComponentName = mainComponentName;
   }

   protected ReactRootView createRootView() {
      return new ReactRootView(activity);
   }

   public String getMainComponentName() {
      return mainComponentName;
   }

   protected ReactNativeHost getReactNativeHost() {
      return ((ReactApplication) activity.getApplication()).getReactNativeHost();
   }

   protected void onCreate() {
      reactRootView = createRootView();
      getReactNativeHost().getReactInstanceManager().getCurrentReactContext().setCurrentActivity(activity);
      activity.setContentView(reactRootView);
   }

   public ReactRootView getReactRootView() {
      return reactRootView;
   }
}
