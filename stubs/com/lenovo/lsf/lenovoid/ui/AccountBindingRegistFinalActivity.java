// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

/** Last step of binding a phone: sets the password for it. */
public class AccountBindingRegistFinalActivity extends Activity {
}
