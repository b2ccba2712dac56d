// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core;

public interface LoginResultListener {
   void onResult(boolean success, String message);
}
