// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.api;

public enum HttpMethod {
   GET,
   POST
}
