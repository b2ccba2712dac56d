// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

public final class ProgressHelper {
   private static ProgressDialog dialog;

   private ProgressHelper() {
   }

   public static void show(Activity activity, String message) {
      dismiss();
      dialog = ProgressDialog.show(activity, null, message, true, false);
   }

   public static void dismiss() {
      if (dialog != null) {
         dialog.dismiss();
         dialog = null;
      }
   }
}
