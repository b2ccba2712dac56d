// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

/** Remembers which app asked for the login. */
public final class SourceReporter {
   private static String source;

   private SourceReporter() {
   }

   public static void setSource(String value) {
      source = value;
   }
}
