// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package sdk.account.login.core.util;

import android.view.View;

/** A link in the given colour that hands clicks to the listener (the same span as the SDK's base package). */
public final class ColorLinkSpan extends account.sdk.base.core.util.ColorLinkSpan {
   public ColorLinkSpan(View.OnClickListener listener, String color) {
      super(listener, color);
   }
}
