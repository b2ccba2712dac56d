// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.app.Activity;

public final class ProgressHelper {
   private ProgressHelper() {
   }

   public static void show(Activity activity, int messageId) {
      sdk.account.login.core.util.ProgressHelper.show(activity, messageId);
   }
}
