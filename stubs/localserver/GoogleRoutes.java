// Part of the local server stand-in (see LocalServer): the Google OAuth token endpoint.
package localserver;

final class GoogleRoutes {
   private GoogleRoutes() {
   }

   static void install(LocalServer server) {
   }

   /** Whether the token endpoint issued this access token (the Photos routes check the Bearer token with it). */
   static boolean isAccessToken(String token) {
      return false;
   }
}
