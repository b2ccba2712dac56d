// Stand-in for the Lenovo ID account SDK's own screens (a sign-in service's UI, not to be had): only the members this app calls.
package com.lenovo.lsf.lenovoid.ui;

/** Uploads a new portrait for the account page. */
public class PortraitUploadTask {
   final AccountInfoActivity activity;

   PortraitUploadTask(AccountInfoActivity activity) {
      this.activity = activity;
   }
}
