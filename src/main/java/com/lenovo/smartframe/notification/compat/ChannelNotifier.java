/*
 * Notifier for Android 8.0 and later. It fills a NotificationCompat.Builder bound to a channel id,
 * registers the channel with the system when build is called, and posts through
 * NotificationManager. Callers set fields, call build, then pass the result to show. After
 * onDestroy, the setters and show do nothing and build returns null.
 */
package com.lenovo.smartframe.notification.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.lenovo.smartframe.R;

class ChannelNotifier implements Notifier {
    private Context context;
    private NotificationChannel channel;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    /**
     * The channel object exists only in memory until build registers it.
     */
    ChannelNotifier(String channelId, String channelName, int importance, Context context) {
        this.context = context;
        channel = new NotificationChannel(channelId, channelName, importance);
        // A default small icon is set so build still has one if the caller never sets it.
        builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        builder.setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * Lazily fetches and caches the manager. The context must still be set the first time this
     * runs.
     */
    private NotificationManager getManager() {
        return manager == null ? manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)
                : manager;
    }

    @Override
    public Notifier show(int id, Notification notification) {
        // Posts the Notification passed in, not the builder's state; the builder check only stops
        // posting after onDestroy.
        if (builder != null) {
            getManager().notify(id, notification);
        }
        return this;
    }

    @Override
    public Notifier setContentIntent(PendingIntent intent) {
        // A null intent is ignored here, keeping any earlier content intent.
        if (builder != null && intent != null) {
            builder.setContentIntent(intent);
        }
        return this;
    }

    @Override
    public Notification build() {
        // On Android 8.0 and later, a notification posted to an unregistered channel is not shown,
        // so build registers the channel before show is used.
        if (channel != null) {
            getManager().createNotificationChannel(channel);
        }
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
        // Clears every field, after which later calls are no-ops and build returns null.
        this.channel = null;
        this.builder = null;
        this.manager = null;
        this.context = null;
    }
}
