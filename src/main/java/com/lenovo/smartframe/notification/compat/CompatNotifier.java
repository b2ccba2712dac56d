/*
 * Notifier for Android versions before 8.0. It fills a NotificationCompat.Builder that has no
 * channel and posts through NotificationManagerCompat, which is obtained the first time show runs.
 * The call order is the same as for the channel version: setters, build, then show. onDestroy
 * clears everything, turning later calls into no-ops.
 */
package com.lenovo.smartframe.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lenovo.smartframe.R;

class CompatNotifier implements Notifier {
    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationManagerCompat manager;

    CompatNotifier(Context context) {
        this.context = context;
        // This builder constructor takes no channel id, which matches the platforms this class
        // serves. A default icon is set so build still has one.
        builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    @Override
    public Notifier show(int id, Notification notification) {
        // Needs both the builder and the context, so show is skipped after onDestroy.
        if (builder != null && context != null) {
            if (manager == null) {
                manager = NotificationManagerCompat.from(context);
            }
            manager.notify(id, notification);
        }
        return this;
    }

    @Override
    public Notifier setContentIntent(PendingIntent intent) {
        // Unlike the channel version, a null intent is passed through and clears any content
        // intent.
        if (builder != null) {
            builder.setContentIntent(intent);
        }
        return this;
    }

    @Override
    public Notification build() {
        // Returns null once onDestroy has run.
        return builder != null ? builder.build() : null;
    }

    @Override
    public Notifier setTitle(String title) {
        if (builder != null) {
            builder.setContentTitle(title);
        }
        return this;
    }

    @Override
    public Notifier setContentText(String text) {
        if (builder != null) {
            builder.setContentText(text);
        }
        return this;
    }

    @Override
    public Notifier setSmallIcon(int icon) {
        if (builder != null) {
            builder.setSmallIcon(icon);
        }
        return this;
    }

    @Override
    public Notifier setSound(Uri uri) {
        if (builder != null) {
            builder.setSound(uri);
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // After this, show, build and the setters stop acting.
        this.context = null;
        this.builder = null;
        this.manager = null;
    }
}
