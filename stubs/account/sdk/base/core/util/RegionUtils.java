// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

public final class RegionUtils {
   private RegionUtils() {
   }

   public static String getAreaCode() {
      return sdk.account.login.core.util.RegionUtils.getAreaCode();
   }
}
