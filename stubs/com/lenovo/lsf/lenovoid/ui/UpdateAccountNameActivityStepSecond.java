// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import account.sdk.core.common.util.CaptchaDialog;

/** Changing the account name, second step: a code is sent to the new name. */
public class UpdateAccountNameActivityStepSecond extends Activity {
   String userName;
   String accountName;
   String captcha;
   String captchaToken;
   AsyncTask<?, ?, ?> captchaTask;
   Dialog progressDialog;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);

   /** Goes on to the step where the code is typed. */
   static void openStepThird(UpdateAccountNameActivityStepSecond activity) {
      activity.finish();
   }
}
