// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common;

import account.sdk.core.common.api.PortraitInfo;

/** Settings of the account screens: who is told when the account's portrait changes. */
public final class LoginConfig {
   private static final LoginConfig INSTANCE = new LoginConfig();

   /** Told when the signed-in account's portrait changes. */
   public interface PortraitListener {
      void onPortraitChanged(PortraitInfo portrait);
   }

   public PortraitListener listener;

   private LoginConfig() {
   }

   public static LoginConfig getInstance() {
      return INSTANCE;
   }
}
