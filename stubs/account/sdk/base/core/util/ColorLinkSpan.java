// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorLinkSpan extends ClickableSpan {
   private final View.OnClickListener listener;
   private final int color;

   public ColorLinkSpan(View.OnClickListener listener, String color) {
      this.listener = listener;
      this.color = Color.parseColor(color);
   }

   @Override
   public void onClick(View widget) {
      listener.onClick(widget);
   }

   @Override
   public void updateDrawState(TextPaint paint) {
      paint.setColor(color);
      paint.setUnderlineText(false);
   }
}
