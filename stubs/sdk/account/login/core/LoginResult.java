// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core;

/** A login outcome: the token (and its time to live) on success, else the error code. */
public final class LoginResult {
   private final boolean success;
   private final String token;
   private final String error;

   public LoginResult(boolean success, String token, String error) {
      this.success = success;
      this.token = token;
      this.error = error;
   }

   public boolean isSuccess() {
      return success;
   }

   public String getToken() {
      return token;
   }

   public String getError() {
      return error;
   }
}
