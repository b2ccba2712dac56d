// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

/** Creates an account for a phone number. */
public class RegistByPhoneActivity extends Activity {
}
