/*
 * Hosts the React Native UI under the component name "LenovoSmartFrame" and ties app-wide services
 * to the activity lifecycle. onCreate shows the splash screen, initializes MainViewModel with this
 * activity, registers the activity and obtains the IoT device manager. onStart and onDestroy
 * forward to the same view model, fetched each time through the application-scoped holder.
 */
package com.lenovo.smartframe;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.lenovo.smartframe.net.IotDeviceManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.devio.rn.splashscreen.SplashScreen;

public final class MainActivity extends ReactActivity {

   @Override
   protected String getMainComponentName() {
      return "LenovoSmartFrame";
   }

   @Override
   protected ReactActivityDelegate createReactActivityDelegate() {
      // Only the root view is overridden, so gesture-handler events reach React components.
      return new ReactActivityDelegate(this, getMainComponentName()) {
         @Override
         protected ReactRootView createRootView() {
            return new RNGestureHandlerEnabledRootView(MainActivity.this);
         }
      };
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate, where ReactActivity starts loading the app, so the splash is
      // up first.
      SplashScreen.show(this, true);
      // The view model is initialized with this activity before React starts; onStart and
      // onDestroy look it up the same way.
      ViewModelProviderHolder.Companion.getOrCreate(getApplication()).get(MainViewModel.class).initialize(this);
      super.onCreate(savedInstanceState);
      vendor.sdk.app.core.ActivityRegistrar.register(this, "com.lenovo.smartframe", null);
      IotDeviceManager.Companion.getInstance(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      ViewModelProviderHolder.Companion.getOrCreate(getApplication()).get(MainViewModel.class).unregisterReceivers();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only request code 11 is checked, and a grant there only reaches a no-op log call; every
      // other code is ignored.
      switch(requestCode) {
      case 11:
         if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogHelper.logInfo("Linkplay", "WRITE_EXTERNAL_STORAGE == PERMISSION_GRANTED");
         }
      default:
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
      ViewModelProviderHolder.Companion.getOrCreate(getApplication()).get(MainViewModel.class).onStart();
   }
}
