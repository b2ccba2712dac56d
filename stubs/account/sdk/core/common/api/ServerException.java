// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

public final class ServerException extends Exception {
   public ServerException(String message) {
      super(message);
   }
}
