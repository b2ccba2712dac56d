// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

/** An answer of the account service: its status code. */
public final class HttpResponse {
   final int code;

   HttpResponse(int code) {
      this.code = code;
   }
}
