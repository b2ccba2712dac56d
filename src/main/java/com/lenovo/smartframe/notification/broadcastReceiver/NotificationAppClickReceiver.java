/*
 * Brings this app's task back to the front when a broadcast arrives, unless the app is already in
 * the foreground. onReceive needs a non-null intent and the static React context held by
 * ShowNotificationRN, then calls bringAppToFront. That method first asks isAppInForeground and
 * only searches the running tasks when the answer is false.
 */
package com.lenovo.smartframe.notification.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.smartframe.notification.module.ShowNotificationRN;

import java.util.List;

public class NotificationAppClickReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("Tracer", "接收到点击事件456");
    // The static context is set only once the ShowNotificationRN module has been constructed, so
    // broadcasts that arrive before then are ignored.
    if (null == intent || null == ShowNotificationRN.mReactContext) { return; }
    bringAppToFront(context);
  }
  /**
   * 判断当前应用是否处于前台
   *
   * @param context context
   * @return true or false
   */
  public static boolean isAppInForeground(Context context) {
    android.app.ActivityManager activityManager =
            (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    java.util.List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
            .getRunningAppProcesses();

    // Foreground means a process with IMPORTANCE_FOREGROUND whose name equals this application's
    // own process name; foreground processes under any other name do not count.
    for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        if (appProcess.processName.equals(context.getApplicationInfo().processName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 调用系统，将任务栈中的App移到前面来显示
   *
   * @param context context
   */
  public static void bringAppToFront(Context context) {
    //避免app已经在前台显示仍然启动app
    if (isAppInForeground(context)) {
      return;
    }
    android.app.ActivityManager activityManager =
            (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Only the first 100 tasks are scanned. The first task whose top activity belongs to this
    // package is moved to the front with no flags, and if none matches nothing happens.
    List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
    for (android.app.ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
      String topPackageName = runningTaskInfo.topActivity.getPackageName();
      if (topPackageName.equals(context.getPackageName())) {
        activityManager.moveTaskToFront(runningTaskInfo.id, 0);
        break;
      }
    }
  }
}
