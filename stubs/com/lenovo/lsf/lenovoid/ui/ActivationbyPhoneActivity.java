// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

/** Verifies a phone number with the code sent to it. */
public class ActivationbyPhoneActivity extends Activity {
   Dialog progressDialog;
   AsyncTask<?, ?, ?> activateTask;
}
