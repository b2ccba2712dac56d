// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

import android.content.Context;
import android.widget.Toast;

public final class ResourceUtils {
   private ResourceUtils() {
   }

   public static int getIdentifier(Context context, String type, String name) {
      return context.getResources().getIdentifier(name, type, context.getPackageName());
   }

   public static String getString(Context context, String type, String name) {
      return context.getString(getIdentifier(context, type, name));
   }

   public static String getServerUrl(Context context) {
      return "https://passport.example/";
   }

   public static void showToast(Context context, String name) {
      Toast.makeText(context, getIdentifier(context, "string", name), Toast.LENGTH_SHORT).show();
   }

   public static void showErrorToast(Context context, String name) {
      Toast.makeText(context, getIdentifier(context, "string", name), Toast.LENGTH_LONG).show();
   }

   public static boolean isNetworkAvailable(Context context) {
      return sdk.account.login.core.res.ResourceUtils.isNetworkAvailable(context);
   }

   public static void showNetworkError(Context context) {
      showToast(context, "lenovoid_network_unavailable");
   }
}
