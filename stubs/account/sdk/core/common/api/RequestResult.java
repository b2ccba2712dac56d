// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

/** A request's result code: "USS-0" is success, "USS-<n>" an error. */
public final class RequestResult {
   private final String code;

   RequestResult(String code) {
      this.code = code;
   }

   public String getCode() {
      return code;
   }
}
