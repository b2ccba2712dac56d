// Stand-in for the Lenovo ID account SDK (a sign-in service, not to be had): only the members this app calls.
package account.sdk.base.core.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "resend" view: the view is disabled and shows the seconds left; at the end it
 * is enabled again with its first text, and the listener may offer a voice code.
 */
public final class CountdownTimer {
   private final TextView view;
   private final long total;
   private final long tick;
   private final boolean showVoiceCode;
   private final Activity activity;
   private VoiceCodeCallback listener;
   private CountDownTimer timer;

   public CountdownTimer(TextView view, long total, long tick, boolean showVoiceCode, Activity activity) {
      this.view = view;
      this.total = total;
      this.tick = tick;
      this.showVoiceCode = showVoiceCode;
      this.activity = activity;
   }

   public void setListener(VoiceCodeCallback listener) {
      this.listener = listener;
   }

   public void start() {
      final CharSequence text = view.getText();
      if (timer != null) {
         timer.cancel();
      }
      view.setEnabled(false);
      timer = new CountDownTimer(total, tick) {
         @Override
         public void onTick(long left) {
            view.setText(String.valueOf(left / 1000));
         }

         @Override
         public void onFinish() {
            view.setEnabled(true);
            view.setText(text);
            if (listener != null && !activity.isFinishing()) {
               listener.showVoiceCodeLink(showVoiceCode);
            }
         }
      }.start();
   }
}
