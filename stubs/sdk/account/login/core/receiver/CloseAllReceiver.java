// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes its screen when the SDK asks all its screens to close. */
public final class CloseAllReceiver extends BroadcastReceiver {
   private final Activity activity;

   public CloseAllReceiver(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      activity.finish();
   }
}
