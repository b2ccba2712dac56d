/*
 * React Native module that exposes showNotification to JavaScript and keeps the React context in a
 * static field, which the notification click receivers read.
 */
package com.lenovo.smartframe.notification.module;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lenovo.smartframe.notification.NotificationSender;

public class ShowNotificationRN extends ReactContextBaseJavaModule{
    public static String TAG = "ShowNotificationRN";
    public static ReactApplicationContext mReactContext;

    private NotificationSender notification;

    public ShowNotificationRN(ReactApplicationContext reactContext) {
        super(reactContext);
        // Each construction overwrites the shared static, so the receivers use the context of the
        // most recently created module.
        mReactContext = reactContext;
    }


    @Override
    public String getName() {
        return "ShowNotificationRN";
    }

    @ReactMethod
    public void showNotification(String title, String msg, String date) {
        Log.i("Tracer-接受通知", "接受通知");
        // Arguments arrive from JavaScript as title, msg, date but are passed on in the order
        // date, title, msg.
        NotificationSender.send(date, title, msg, mReactContext);
    }
}
