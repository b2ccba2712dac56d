// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

import android.content.Context;

import java.util.Locale;

public final class SourceReporter {
   private SourceReporter() {
   }

   /** The requesting app. */
   public static String getSource(Context context) {
      return context.getPackageName();
   }

   public static String getLanguage(Context context) {
      return Locale.getDefault().toLanguageTag();
   }
}
