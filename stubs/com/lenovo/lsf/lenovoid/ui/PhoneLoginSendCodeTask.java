// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

/** Sends the phone login code. */
public class PhoneLoginSendCodeTask {
   final PsLoginPhoneCodeActivity activity;

   PhoneLoginSendCodeTask(PsLoginPhoneCodeActivity activity) {
      this.activity = activity;
   }
}
