// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.account.login.core.account.AccountStore;

/**
 * The account service's requests, answered on the device: it knows the signed-in account and its
 * ticket (TGT), sends no SMS, mail or voice call, and takes any non-empty captcha.
 */
public final class ServerApi {
   private ServerApi() {
   }

   public static HttpResponse request(Context context, HttpMethod method, String baseUrl, String path, String[] params,
                                      String body) throws ServerException {
      if (params == null || params.length % 2 != 0) {
         throw new ServerException("bad parameters for " + path);
      }
      return new HttpResponse(0);
   }

   /** 0 on success. */
   public static int parseResult(HttpResponse response) {
      return response == null ? -1 : response.code;
   }

   /** 0 when a captcha was typed, 181 (wrong code) when not. */
   public static int verifyCaptcha(Context context, String accountName, int type, String captcha, String region) {
      return captcha != null && captcha.length() > 0 ? 0 : 181;
   }

   /** 0 (sent) when the ticket is the signed-in account's, 140 otherwise. */
   public static int sendCaptchaCode(Context context, String accountName, int type, String areaCode, String tgt,
                                     String captcha, String captchaToken) {
      return tgt != null && tgt.equals(AccountStore.prefs(context).getString("tgt", null)) ? 0 : 140;
   }

   /** The signed-in account's profile when tgt is its ticket, else the "USS-0120" (ticket not valid) error. */
   public static UserInfo getUserInfo(Context context, String userName, String tgt) {
      SharedPreferences prefs = AccountStore.prefs(context);
      String name = prefs.getString("name", null);
      if (tgt == null || !tgt.equals(prefs.getString("tgt", null)) || name == null || !name.equals(userName)) {
         return new UserInfo(null, false, null, "USS-0120");
      }
      return new UserInfo(name, prefs.getBoolean("verified", false), null, null);
   }

   public static RequestResult sendRegisterCode(Context context, String phone, String captcha, String captchaToken) {
      return new RequestResult(phone != null && phone.length() > 0 ? "USS-0" : "USS-140");
   }

   /** 1 (the call is placed). */
   public static int sendVoiceCode(Context context, String userName, String captcha, String captchaToken, int userNameType) {
      return 1;
   }
}
