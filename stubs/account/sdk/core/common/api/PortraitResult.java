// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

/** The answer to a portrait upload: the new portrait's version. */
public final class PortraitResult {
   private final String version;

   public PortraitResult(String version) {
      this.version = version;
   }

   public String getVersion() {
      return version;
   }
}
