// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package vendor.sdk.app.core;

import android.app.Activity;

public final class ActivityRegistrar {
   private ActivityRegistrar() {
   }

   /** Registers the app's main activity with the SDK; the stand-in serves only this app and keeps nothing. */
   public static void register(Activity activity, String appId, Object listener) {
   }
}
