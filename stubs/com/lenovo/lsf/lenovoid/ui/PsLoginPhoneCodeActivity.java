// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

import account.sdk.core.common.util.CaptchaDialog;

/** Login with a code sent to the phone. */
public class PsLoginPhoneCodeActivity extends Activity {
   String captcha;
   String captchaToken;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);

   /** Sends the login code now that the captcha is known. */
   static void sendLoginCode(PsLoginPhoneCodeActivity activity) {
      activity.captchaHelper.dismiss();
   }
}
