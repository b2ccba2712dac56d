// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the one signed-in account on the device. The stand-in's other classes read it through
 * {@link #prefs(Context)}.
 */
public final class AccountStore {
   public static final String STATUS_ACTION = "com.lenovo.lsf.sdk.LENOVOUSER_STATUS";

   private AccountStore() {
   }

   /** The stand-in's own storage (not an SDK member). */
   public static SharedPreferences prefs(Context context) {
      return context.getApplicationContext().getSharedPreferences("lenovo_id_account", Context.MODE_PRIVATE);
   }

   /** The stand-in's own status broadcast (not an SDK member): "online" or "offline". */
   public static void sendStatus(Context context, String status) {
      Intent intent = new Intent(STATUS_ACTION);
      intent.putExtra("status", status);
      context.getApplicationContext().sendBroadcast(intent);
   }

   /** Signs the account in (replacing any other) and tells listeners. */
   public static void saveLoginState(Context context, String rid, String userId, String name, String unused,
                                     String tgt, String ttl) {
      prefs(context).edit().clear()
            .putString("rid", rid)
            .putString("userId", userId)
            .putString("name", name)
            .putString("tgt", tgt)
            .putString("ttl", ttl)
            .commit();
      sendStatus(context, "online");
   }

   /** Adds the account's details to the signed-in state. */
   public static void saveAccount(Context context, String name, String tgt, String ttl, String userId,
                                  int typeCode, boolean verified) {
      prefs(context).edit()
            .putString("name", name)
            .putString("tgt", tgt)
            .putString("ttl", ttl)
            .putString("userId", userId)
            .putInt("typeCode", typeCode)
            .putBoolean("verified", verified)
            .commit();
   }
}
