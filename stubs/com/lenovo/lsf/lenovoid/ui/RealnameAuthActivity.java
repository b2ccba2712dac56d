// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

import account.sdk.core.common.util.CaptchaDialog;

/** Real-name check of the account. */
public class RealnameAuthActivity extends Activity {
   String captcha;
   String captchaToken;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);

   /** Sends the check code now that the captcha is known. */
   static void sendAuthCode(RealnameAuthActivity activity) {
      activity.captchaHelper.dismiss();
   }
}
