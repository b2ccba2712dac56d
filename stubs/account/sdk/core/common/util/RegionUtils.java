// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

import android.content.Context;

import java.util.Locale;

public final class RegionUtils {
   private RegionUtils() {
   }

   /** The device's country. */
   public static String getRegion() {
      return Locale.getDefault().getCountry();
   }

   /** Keeps where the account's portrait is. */
   public static void savePortrait(Context context, String portrait, String userName) {
      context.getSharedPreferences("lenovo_id_portraits", Context.MODE_PRIVATE).edit().putString(userName, portrait).apply();
   }
}
