// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.login.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import java.util.UUID;

import sdk.account.login.core.LoginConfig;
import sdk.account.login.core.account.AccountStore;

/**
 * The SDK's entry points. The signed-in account is the one the login screen last saved
 * (AccountStore); a token is issued for it on first request and dropped on logout.
 */
public final class AccountClient {
   static final String NOT_SIGNED_IN = "not signed in";

   private AccountClient() {
   }

   public static LoginStatus getLoginStatus(Context context) {
      return signedIn(context) ? LoginStatus.ONLINE : LoginStatus.OFFLINE;
   }

   /**
    * Opens the login screen. A third-party button there calls thirdLoginCallback; the result
    * (the token, or the error code) reaches the listener.
    */
   public static void showLogin(Activity activity, String appId, LoginResultListener listener, boolean unused,
                                ThirdLoginCallback thirdLoginCallback) {
      LoginConfig.getInstance().thirdLoginCallback = thirdLoginCallback == null ? null : thirdLoginCallback::onThirdLogin;
      PsLoginActivity.setAccountInfoListener(listener == null ? null
            : result -> listener.onResult(result.isSuccess(), result.isSuccess() ? result.getToken() : result.getError()));
      Intent intent = new Intent(activity, PsLoginActivity.class);
      intent.putExtra("rid", appId);
      intent.putExtra("appPackageName", activity.getPackageName());
      activity.startActivity(intent);
   }

   /** Signs the account out; false when none was signed in. */
   public static boolean logout(Context context) {
      if (!signedIn(context)) {
         return false;
      }
      AccountStore.prefs(context).edit().clear().commit();
      AccountStore.sendStatus(context, "offline");
      return true;
   }

   /** The account's token for appId, or null when signed out. */
   public static String getToken(Context context, String appId, boolean unused) {
      return getAccountToken(context, appId);
   }

   public static String getAccountToken(Context context, String appId) {
      SharedPreferences prefs = AccountStore.prefs(context);
      if (!signedIn(context)) {
         return null;
      }
      String token = prefs.getString("token", null);
      if (token == null) {
         token = "ST-" + UUID.randomUUID();
         prefs.edit().putString("token", token).commit();
      }
      return token;
   }

   /** The account behind token; without a valid token the user id is empty and the message says why. */
   public static AccountInfo getAccountInfo(Context context, String token, String appId) {
      SharedPreferences prefs = AccountStore.prefs(context);
      if (!signedIn(context)) {
         return new AccountInfo(null, null, false, false, null, NOT_SIGNED_IN);
      }
      if (token == null || !token.equals(prefs.getString("token", null))) {
         return new AccountInfo(null, null, false, false, null, "invalid token");
      }
      String name = prefs.getString("name", null);
      String phone = name != null && name.matches("\\+?[0-9]+") ? name : null;
      return new AccountInfo(prefs.getString("userId", null), name, phone != null,
            prefs.getBoolean("verified", false), phone, "");
   }

   public static void getUserInfo(Context context, UserInfoCallback callback, String appId) {
      if (!signedIn(context)) {
         callback.onUserInfo(new UserInfo(null, null, null, null, NOT_SIGNED_IN, false));
         return;
      }
      // The login screen takes no names or gender: the alias is the account name.
      callback.onUserInfo(new UserInfo("", "", getUserName(context), "", "", true));
   }

   public static String getUserName(Context context) {
      return AccountStore.prefs(context).getString("name", null);
   }

   /** Opens the account page when signed in, else the login screen. */
   public static void showAccountPage(Activity activity, String appId, ThirdLoginCallback thirdLoginCallback) {
      if (!signedIn(activity)) {
         showLogin(activity, appId, null, false, thirdLoginCallback);
         return;
      }
      Intent intent = new Intent(activity, AccountInfoActivity.class);
      intent.putExtra("rid", appId);
      intent.putExtra("current_account", getUserName(activity));
      activity.startActivity(intent);
   }

   private static boolean signedIn(Context context) {
      return AccountStore.prefs(context).getString("tgt", null) != null;
   }
}
