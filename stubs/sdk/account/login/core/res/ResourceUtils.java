// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.res;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

public final class ResourceUtils {
   private ResourceUtils() {
   }

   public static int getResourceId(Context context, String type, String name) {
      return context.getResources().getIdentifier(name, type, context.getPackageName());
   }

   public static int getIdentifier(Context context, String type, String name) {
      return getResourceId(context, type, name);
   }

   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
      return info != null && info.isConnected();
   }

   public static void showNetworkUnavailable(Context context) {
      toast(context, "lenovoid_network_unavailable");
   }

   public static boolean isValidEmail(String text) {
      return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
   }

   public static void showInvalidEmail(Context context) {
      toast(context, "lenovoid_invalid_email");
   }

   public static boolean isValidPhone(String text) {
      return text != null && text.matches("[0-9]{6,15}");
   }

   public static void showInvalidPhone(Context context) {
      toast(context, "lenovoid_invalid_phone");
   }

   private static void toast(Context context, String name) {
      Toast.makeText(context, getResourceId(context, "string", name), Toast.LENGTH_SHORT).show();
   }
}
