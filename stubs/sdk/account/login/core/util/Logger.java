// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

import android.util.Log;

public final class Logger {
   private Logger() {
   }

   public static void debug(String tag, String message) {
      Log.d(tag, message);
   }

   public static void info(String tag, String message) {
      Log.i(tag, message);
   }
}
