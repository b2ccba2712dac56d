// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.content.Context;

public final class NetworkUtils {
   private NetworkUtils() {
   }

   public static boolean isOversea(Context context) {
      return sdk.account.login.core.util.NetworkUtils.isOverseas(context);
   }
}
