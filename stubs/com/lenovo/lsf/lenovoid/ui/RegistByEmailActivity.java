// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

/** Creates an account for an email. */
public class RegistByEmailActivity extends Activity {
}
