// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener implements ActivityEventListener {
   @Override
   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
   }

   @Override
   public void onNewIntent(Intent intent) {
   }
}
