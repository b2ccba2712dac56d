// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

import android.app.Activity;
import android.app.ProgressDialog;

/** One progress dialog at a time. */
public final class ProgressHelper {
   private static ProgressDialog dialog;

   private ProgressHelper() {
   }

   public static void show(Activity activity, int messageId) {
      dismiss();
      dialog = new ProgressDialog(activity);
      dialog.setMessage(activity.getString(messageId));
      dialog.setCancelable(false);
      dialog.show();
   }

   public static void dismiss() {
      if (dialog != null) {
         try {
            dialog.dismiss();
         } catch (RuntimeException ignored) {
            // its window is already gone
         }
         dialog = null;
      }
   }
}
