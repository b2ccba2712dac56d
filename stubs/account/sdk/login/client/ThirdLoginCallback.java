// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.login.client;

public interface ThirdLoginCallback {
   void onThirdLogin(String thirdName);
}
