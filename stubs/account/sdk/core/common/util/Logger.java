// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

import android.util.Log;

public final class Logger {
   private Logger() {
   }

   public static void d(String tag, String message) {
      Log.d(tag, message);
   }

   public static void info(String tag, String message) {
      Log.i(tag, message);
   }

   public static void warn(String tag, String message) {
      Log.w(tag, message);
   }

   public static void e(String tag, String message, Throwable error) {
      Log.e(tag, message, error);
   }
}
