// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import account.sdk.base.core.util.CountdownTimer;
import account.sdk.core.common.util.CaptchaDialog;

/** Resetting a password: a code is sent to the account. */
public class FindPasswordConfirmActivity extends Activity {
   String userName;
   AsyncTask<?, ?, ?> voiceCodeTask;
   CaptchaDialog captchaHelper = new CaptchaDialog(this);
   CountdownTimer countdownTimer;
   View voiceCodeView;

   boolean isBusy() {
      return voiceCodeTask != null;
   }
}
