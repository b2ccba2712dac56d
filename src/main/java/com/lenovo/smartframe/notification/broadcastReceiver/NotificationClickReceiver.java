/*
 * Turns a notification click broadcast into a JavaScript event. The date, msgTitle and msg extras
 * are packed into a JSON string and emitted as "notifacationMessage" through the React context
 * stored by ShowNotificationRN.
 */
package com.lenovo.smartframe.notification.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lenovo.smartframe.notification.module.ShowNotificationRN;

import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tracer", "接收到点击事件123");
        if (null != intent) {
            String date = intent.getStringExtra("date");
            String msgTitle = intent.getStringExtra("msgTitle");
            String msg = intent.getStringExtra("msg");

            ReactContext reactContext = ShowNotificationRN.mReactContext ;
            // values are quoted and escaped so that they cannot break the JSON text
            String params = "{\"sendTime\": " + JSONObject.quote(String.valueOf(date))
                    + ",\"messageTitle\": " + JSONObject.quote(String.valueOf(msgTitle))
                    + ",\"messageContent\": " + JSONObject.quote(String.valueOf(msg)) + "}";
            // If the React module has not been created yet, the event is dropped and never
            // retried.
            if (reactContext != null) {
              reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                      .emit("notifacationMessage",params);
            }
        }
    }
}
