// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

import android.content.Context;

public final class NetworkUtils {
   private NetworkUtils() {
   }

   /** Overseas unless the device's region is mainland China. */
   public static boolean isOverseas(Context context) {
      return !"CN".equalsIgnoreCase(context.getResources().getConfiguration().getLocales().get(0).getCountry());
   }
}
