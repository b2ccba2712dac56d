// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.core.common.util;

/** Told how the picture captcha asked before sending a code ended. */
public interface CaptchaListener {
   void onCancel();

   void onVerified(String captcha, String captchaToken);
}
