// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

/** Sends the code to the safe mail. */
public class SafemailSendCodeTask {
   final SetSafemailOrBindPhoneNumConfirmActivity activity;

   SafemailSendCodeTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
      this.activity = activity;
   }
}
