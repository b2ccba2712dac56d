// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

/** Login with a phone number or an email and its password. */
public class PsLoginCommonActivity extends Activity {
   EditText passwordEdit;
   Button loginButton;
}
