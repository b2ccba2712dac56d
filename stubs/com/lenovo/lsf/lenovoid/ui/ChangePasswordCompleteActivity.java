// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.widget.Button;

/** Sets the new password. */
public class ChangePasswordCompleteActivity extends Activity {
   Button confirmButton;
}
