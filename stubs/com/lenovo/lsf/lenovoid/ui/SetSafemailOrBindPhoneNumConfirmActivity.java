// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.widget.EditText;

import account.sdk.core.common.util.CaptchaDialog;

/** Setting a safe mail or binding a phone: the code sent to it is typed. */
public class SetSafemailOrBindPhoneNumConfirmActivity extends Activity {
   String captcha;
   String captchaToken;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);
   EditText codeEdit;

   /** Sends the code to the mail or phone now that the captcha is known. */
   void sendVerifyCode() {
      captchaHelper.dismiss();
   }

   /** The six-digit code is typed: it is checked and the screen ends. */
   static void submitCode(SetSafemailOrBindPhoneNumConfirmActivity activity) {
      activity.setResult(RESULT_OK);
      activity.finish();
   }
}
