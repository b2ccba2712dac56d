/*
 * Posts one system notification per call to send. Each call makes a fresh sender; the superclass
 * constructor picks a channel-based or compat Notifier using the three channel overrides below.
 * showNotification then picks the tap receiver by title, packs date, title and message into the
 * broadcast intent, builds and shows the notification, and finally destroys the notifier. After
 * that the instance cannot post again, which is why send never keeps it.
 */
package com.lenovo.smartframe.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lenovo.smartframe.R;
import com.lenovo.smartframe.notification.broadcastReceiver.NotificationAppClickReceiver;
import com.lenovo.smartframe.notification.broadcastReceiver.NotificationClickReceiver;
import com.lenovo.smartframe.notification.compat.AbstractNotifier;

//前台返回接受通知消息 只负责发送通知即可

public class NotificationSender extends AbstractNotifier {
    /**
     * Private, so instances come only from send, which uses each one exactly once.
     */
    private NotificationSender(Context context) {
        super(context);
    }

    private void showNotification(String date, String msgTitle, String msg){
        // Both fields are null after destroy, so a second call on the same instance does nothing.
        if (notifier == null || context == null)
            return;

        //在最上方弹出通知栏
        Intent intent;
        // Exact, case-sensitive matches on upload titles in English and French route the tap to
        // NotificationAppClickReceiver; any other title goes to NotificationClickReceiver. A null
        // msgTitle throws NullPointerException here.
        if(msgTitle.equals("Upload in progress")||msgTitle.equals("Téléchargement en cours")||
                msgTitle.equals("Upload Failed")||msgTitle.equals("Échec du chargement")||
                msgTitle.equals("Photos Upload Report")||msgTitle.equals("Rapport de chargement de photos")||
                msgTitle.equals("Videos Upload Report")||msgTitle.equals("Rapport de chargement de vidéos")||
                msgTitle.equals("Upload Succeeded")||msgTitle.equals("Chargement réussi")||
                msgTitle.equals("Photos Upload Failed")||msgTitle.equals("Échec chargement photos")||
                msgTitle.equals("Videos Upload Failed")||msgTitle.equals("Échec chargement vidéos")||
                msgTitle.equals("Photos Upload Succeeded")||msgTitle.equals("Chargement de photos réussi")||
                msgTitle.equals("Videos Upload Succeeded")||msgTitle.equals("Chargement de vidéos réussi")
                ){
            Log.i("Tavio-接受通知","点击事件1");
            intent = new Intent(context, NotificationAppClickReceiver.class);
        }else{
            Log.i("Tavio-接受通知","点击事件2");
            intent = new Intent(context, NotificationClickReceiver.class);
        }
        intent.putExtra("date", date);
        intent.putExtra("msgTitle", msgTitle);
        intent.putExtra("msg", msg);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // Two sends in the same millisecond share an id, and the later notification replaces the
        // earlier one.
        int id = (int) System.currentTimeMillis();
        // The id is also the request code, so each notification keeps its own extras for its tap.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        //设置通知栏显示内容
        notifier.setTitle(msgTitle)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(null)
                .setContentIntent(pendingIntent);
        Notification notification = notifier.build();
        //点击自动删除通知弹出
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.show(id, notification);
        // Releases the notifier and context, which ends this instance's use.
        destroy();

    }

    /**
     * The React context is used only as a plain Context to build intents and reach the
     * notification service.
     */
    public static void send(String date, String msgTitle, String msg, ReactApplicationContext context){
        new NotificationSender(context).showNotification(date, msgTitle, msg);
    }

    @Override
    protected String getChannelId() {
        // The channel id and name are the same string; they matter only on the channel-based path.
        return "SYSTEM_NOTIFICATION";
    }

    @Override
    protected String getChannelName() {
        return "SYSTEM_NOTIFICATION";
    }

    @Override
    protected int getImportance() {
        // Applied only when the channel is created on Android 8.0 and later.
        return NotificationManager.IMPORTANCE_HIGH;
    }
}
