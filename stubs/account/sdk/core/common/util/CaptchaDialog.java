// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The picture captcha asked before a code is sent: a dialog whose listener hears the outcome, and
 * which can show an error or a message instead.
 */
public final class CaptchaDialog {
   private final Activity activity;
   private AlertDialog dialog;
   private CaptchaListener listener;
   private String message;

   public CaptchaDialog(Activity activity) {
      this.activity = activity;
   }

   public void setListener(CaptchaListener listener) {
      this.listener = listener;
   }

   /** type 2 is a plain message; name is a string resource. */
   public void setMessage(int type, String name) {
      message = activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
   }

   public void show() {
      dismiss();
      dialog = new AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, (d, w) -> {
               if (listener != null) {
                  listener.onCancel();
               }
            })
            .show();
   }

   /** The captcha was wrong (140). */
   public void showError(int code) {
      setMessage(2, "string_wrong_captcha");
      show();
   }

   public void dismiss() {
      if (dialog != null) {
         dialog.dismiss();
         dialog = null;
      }
   }
}
