// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

/** An account's portrait: where its image is. */
public final class PortraitInfo {
   private final String portrait;

   public PortraitInfo(String portrait) {
      this.portrait = portrait;
   }

   public String getPortrait() {
      return portrait;
   }
}
