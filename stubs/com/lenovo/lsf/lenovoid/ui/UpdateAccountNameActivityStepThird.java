// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

/** Changing the account name, last step: the code sent to the new name is typed. */
public class UpdateAccountNameActivityStepThird extends Activity {
   String captchaCode;
   EditText captchaEdit;
   String accountName;
   AsyncTask<?, ?, ?> checkTask;

   /** The code was right: the account takes the new name. */
   static void saveAccountName(UpdateAccountNameActivityStepThird step) {
      step.setResult(RESULT_OK);
      step.finish();
   }
}
