// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

/** The view JavaScript renders into (nothing renders here). */
public class ReactRootView extends FrameLayout {
   public ReactRootView(Context context) {
      super(context);
   }
}
