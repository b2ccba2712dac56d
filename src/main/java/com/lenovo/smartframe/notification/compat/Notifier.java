/*
 * Fluent notification contract. Setters return the same notifier for chaining, build makes the
 * Notification, show posts it under an id, and onDestroy releases resources.
 */
package com.lenovo.smartframe.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.net.Uri;

public interface Notifier {
    Notifier show(int id, Notification notification);
    Notifier setContentIntent(PendingIntent intent);
    Notification build();
    Notifier setTitle(String title);
    Notifier setContentText(String text);
    Notifier setSmallIcon(int icon);
    Notifier setSound(Uri uri);

    void onDestroy();
}
