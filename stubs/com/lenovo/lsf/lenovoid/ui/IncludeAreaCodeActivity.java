// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/** Phone login with an area code. */
public class IncludeAreaCodeActivity extends Activity {
   EditText phoneEdit;
   Button nextButton;
   View clearButton;
   View inputLayout;
}
