// Part of the local server stand-in (see LocalServer): the cloud REST server (cloud.example, api.example device/ and member/ paths).
package localserver;

final class CloudRoutes {
   private CloudRoutes() {
   }

   static void install(LocalServer server) {
   }
}
