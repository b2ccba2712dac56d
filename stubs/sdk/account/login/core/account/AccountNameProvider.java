// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.account;

import android.content.Context;

public final class AccountNameProvider {
   private AccountNameProvider() {
   }

   /** The signed-in account's name, or null. */
   public static String getAccountName(Context context) {
      return AccountStore.prefs(context).getString("name", null);
   }
}
