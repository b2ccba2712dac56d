// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core;

/** Settings the login screen reads; showLogin puts the caller's third-party login callback here. */
public final class LoginConfig {
   private static final LoginConfig INSTANCE = new LoginConfig();

   public ThirdLoginCallback thirdLoginCallback;

   private LoginConfig() {
   }

   public static LoginConfig getInstance() {
      return INSTANCE;
   }
}
