// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package org.devio.rn.splashscreen;

import android.app.Activity;

/** The splash-screen library: JavaScript hides the splash when it is ready; nothing is drawn here. */
public final class SplashScreen {
   private SplashScreen() {
   }

   public static void show(Activity activity, boolean fullScreen) {
   }
}
