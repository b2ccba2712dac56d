// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.store;

import android.content.Context;

import sdk.account.login.core.account.AccountNameProvider;

public final class AccountHelper {
   private AccountHelper() {
   }

   public static String getCurrentAccount(Context context) {
      return AccountNameProvider.getAccountName(context);
   }
}
