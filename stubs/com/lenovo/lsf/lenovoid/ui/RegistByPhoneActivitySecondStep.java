// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import account.sdk.base.core.util.CountdownTimer;
import account.sdk.core.common.util.CaptchaDialog;

/** Creating an account for a phone, second step: the code sent to it. */
public class RegistByPhoneActivitySecondStep extends Activity {
   AsyncTask<?, ?, ?> sendTask;
   String captcha;
   String captchaToken;
   View sendCodeButton;
   View countdownView;
   CountdownTimer countdownTimer;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);
   View voiceCodeView;
   private ProgressDialog progress;

   /** what 0 shows the progress with the message named, 1 closes it. */
   static void showProgress(RegistByPhoneActivitySecondStep activity, int what, String message) {
      if (activity.progress != null) {
         activity.progress.dismiss();
         activity.progress = null;
      }
      if (what == 0) {
         activity.progress = ProgressDialog.show(activity, null,
               activity.getString(activity.getResources().getIdentifier(message, "string", activity.getPackageName())));
      }
   }
}
