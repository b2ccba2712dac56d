// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.util.Log;

public final class Logger {
   private Logger() {
   }

   public static void log(String tag, String message) {
      Log.i(tag, message);
   }
}
