// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core;

/** A login outcome (the binding screens keep one; no member of it is called). */
public final class LoginResult {
}
