// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.user.api;

import android.content.Context;

import sdk.account.login.core.account.AccountStore;

public final class AccountApi {
   private AccountApi() {
   }

   public static AccountStatus getStatus(Context context) {
      return AccountStore.prefs(context).getString("tgt", null) != null ? AccountStatus.ONLINE : AccountStatus.OFFLINE;
   }
}
