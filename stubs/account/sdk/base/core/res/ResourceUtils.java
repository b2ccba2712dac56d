// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.res;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

public final class ResourceUtils {
   private ResourceUtils() {
   }

   public static void showToast(Context context, int resId) {
      Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
   }

   public static int getResId(Context context, String type, String name) {
      return context.getResources().getIdentifier(name, type, context.getPackageName());
   }

   public static int getIdentifier(Context context, String type, String name) {
      return getResId(context, type, name);
   }

   public static boolean isPhoneNumber(String text) {
      return text != null && text.matches("[0-9]{6,15}");
   }

   public static boolean isEmail(String text) {
      return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
   }

   /** 4 to 20 characters. */
   public static boolean isPasswordValid(String password) {
      return password != null && password.length() >= 4 && password.length() <= 20;
   }

   /** 8 to 20 characters with both letters and digits and no spaces. */
   public static boolean isPasswordPatternValid(String password) {
      return password != null && password.matches("(?=.*[A-Za-z])(?=.*[0-9])\\S{8,20}");
   }

   public static boolean isNetworkAvailable(Context context) {
      return sdk.account.login.core.res.ResourceUtils.isNetworkAvailable(context);
   }

   public static void showNetworkError(Context context) {
      showToast(context, getResId(context, "string", "lenovoid_network_unavailable"));
   }
}
