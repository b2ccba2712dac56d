// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.account;

import android.accounts.Account;
import android.content.Context;

import sdk.account.login.core.LoginResult;
import sdk.account.login.core.util.RegionUtils;

public final class AccountHelper {
   private AccountHelper() {
   }

   /** value is the token when success, else the error code; ttl is not kept. */
   public static LoginResult createResult(boolean success, String value, String ttl) {
      return success ? new LoginResult(true, value, null) : new LoginResult(false, null, value);
   }

   /** The signed-in account when its name is name, else null. */
   public static Account findAccount(Context context, String name) {
      String current = AccountNameProvider.getAccountName(context);
      return current != null && current.equals(name) ? new Account(name, RegionUtils.getAccountType(context)) : null;
   }
}
