// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

/** Sends the real-name check code. */
public class RealnameSendCodeTask {
   final RealnameAuthActivity activity;

   RealnameSendCodeTask(RealnameAuthActivity activity) {
      this.activity = activity;
   }
}
