// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

import android.content.Context;

/** The area code and country the login screen shows, and the account kinds. */
public final class RegionUtils {
   private static String areaCode = "+1";
   private static String countryName;

   private RegionUtils() {
   }

   public static void setAreaCode(String code) {
      areaCode = code;
   }

   public static String getAreaCode() {
      return areaCode;
   }

   public static void setCountryName(String name) {
      countryName = name;
   }

   public static String getCountryName() {
      return countryName;
   }

   public static int dpToPx(Context context, float dp) {
      return Math.round(dp * context.getResources().getDisplayMetrics().density);
   }

   /** 1 for a Lenovo ID account, 2 google, 3 facebook, 4 another third party. */
   public static int getLoginTypeCode(String loginType) {
      if (loginType == null) {
         return 1;
      }
      switch (loginType) {
         case "google":
            return 2;
         case "facebook":
            return 3;
         default:
            return 4;
      }
   }

   public static String getAccountType(Context context) {
      return context.getPackageName() + ".lenovoid";
   }
}
