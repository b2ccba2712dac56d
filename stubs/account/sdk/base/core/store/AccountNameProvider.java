// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.store;

import android.content.Context;

public final class AccountNameProvider {
   private AccountNameProvider() {
   }

   public static String getAccountName(Context context) {
      return sdk.account.login.core.account.AccountNameProvider.getAccountName(context);
   }
}
