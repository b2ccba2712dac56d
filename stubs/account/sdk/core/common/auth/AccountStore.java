// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.auth;

import android.content.Context;

import account.sdk.login.client.AccountClient;
import sdk.account.login.core.account.AccountNameProvider;

public final class AccountStore {
   private AccountStore() {
   }

   /** Signs userName out when it is the signed-in account. */
   public static void logout(Context context, String userName, boolean unused) {
      if (userName != null && userName.equals(AccountNameProvider.getAccountName(context))) {
         AccountClient.logout(context);
      }
   }
}
