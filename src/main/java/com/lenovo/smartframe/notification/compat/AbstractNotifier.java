/*
 * Base for notification senders. The constructor picks a channel-based Notifier on Android 8.0 and
 * later and a compat one below that. destroy releases the notifier and the context.
 */
package com.lenovo.smartframe.notification.compat;

import android.content.Context;
import android.os.Build;

public abstract class AbstractNotifier {
    protected Notifier notifier;

    protected Context context;

    public AbstractNotifier(Context context) {
        this.context = context;
        // The abstract getters run inside the superclass constructor, before subclass fields are
        // initialised, so overrides must not depend on instance fields.
        notifier = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new ChannelNotifier(getChannelId(), getChannelName(),
                getImportance(), context) : new CompatNotifier(context);
    }

    protected abstract String getChannelId();

    protected abstract String getChannelName();

    protected abstract int getImportance();

    /**
     * Safe to call twice. Afterwards notifier and context are null, so subclasses must check them
     * before use.
     */
    public void destroy() {
        if (notifier != null) {
            notifier.onDestroy();
            notifier = null;
        }
        context = null;
    }
}
