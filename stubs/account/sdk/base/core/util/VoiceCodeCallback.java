// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

/** Told when the countdown for an SMS code ends, so the screen can offer a voice code instead. */
public interface VoiceCodeCallback {
   void showVoiceCodeLink(boolean show);
}
