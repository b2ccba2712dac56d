// Part of the local server stand-in (see LocalServer): the favorite and art-gallery paths of api.example, and the Google Photos Library API.
package localserver;

final class MediaRoutes {
   private MediaRoutes() {
   }

   static void install(LocalServer server) {
   }
}
