// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Makes itself the React context's current activity while resumed.
 */
public abstract class ReactActivity extends Activity {
   private ReactActivityDelegate delegate;

   protected String getMainComponentName() {
      return null;
   }

   protected ReactActivityDelegate createReactActivityDelegate() {
      return new ReactActivityDelegate(this, getMainComponentName());
   }

   private ReactApplicationContext reactContext() {
      return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      delegate = createReactActivityDelegate();
      delegate.onCreate();
   }

   @Override
   protected void onResume() {
      super.onResume();
      reactContext().setCurrentActivity(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      reactContext().onActivityResult(this, requestCode, resultCode, data);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (reactContext().getCurrentActivity() == this) {
         reactContext().setCurrentActivity(null);
      }
   }

   /**
    * Empty here, dropping permission results; React Native passes them to its delegate.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
   }
}
