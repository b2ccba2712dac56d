// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.app.Activity;

import java.util.UUID;

import account.sdk.core.common.util.CaptchaListener;

/**
 * Asks for the picture captcha that must precede an SMS code. The stand-in service needs no
 * captcha: send passes the listener a fresh captcha token at once.
 */
public final class SmsSender {
   private final Activity activity;

   public SmsSender(Activity activity) {
      this.activity = activity;
   }

   /** Nothing to reset: no captcha dialog is kept between sends. */
   public void reset() {
   }

   public void send(CaptchaListener listener) {
      if (!activity.isFinishing()) {
         listener.onVerified("", UUID.randomUUID().toString());
      }
   }

   /** Nothing to close: the stand-in shows no captcha dialog. */
   public void dismiss() {
   }
}
