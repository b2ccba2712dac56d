/*
 * Checks the ShowNotificationRN module's notifications as posted to Robolectric's
 * NotificationManager, and what tapping them does. Each tap is simulated by sending the
 * notification's content intent and idling the bridge for 30 ms, so the app's handling can run.
 * One kind of tap sends the notification's texts to JavaScript as a JSON string. The other goes to
 * NotificationAppClickReceiver, which brings the app's task to the front. A custom ActivityManager
 * shadow, registered through @Config, records the moved task ids for checking.
 */
package com.lenovo.smartframe.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.lenovo.smartframe.notification.broadcastReceiver.NotificationAppClickReceiver;
import com.lenovo.smartframe.example.JsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowNotificationTest.TaskMovingActivityManager.class)
public class ShowNotificationTest {
   /** Keeps which task was moved to the front (Robolectric's ActivityManager does not move tasks). */
   @Implements(ActivityManager.class)
   public static class TaskMovingActivityManager extends ShadowActivityManager {
      /**
       * Task ids in the order moveTaskToFront was called. One list exists per shadow, and the test
       * reads it from the shadow extracted from the application's ActivityManager.
       */
      final List<Integer> movedTasks = new ArrayList<>();

      @Implementation
      protected void moveTaskToFront(int taskId, int flags) {
         movedTasks.add(taskId);
      }
   }

   private JsBridge bridge;

   /** Calls showNotification on the module as BasePackage creates it, as JavaScript does. */
   private void showNotification(String title, String msg, String date) {
      bridge.call("ShowNotificationRN", "showNotification", title, msg, date);
   }

   private List<Notification> posted() {
      NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
      return shadowOf(manager).getAllNotifications();
   }

   @Test
   public void eachNotificationShowsItsOwnTextsAndItsTapEmitsThem() throws Exception {
      bridge = JsBridge.start();
      showNotification("Frame online", "Kitchen frame is back", "2024-05-01 10:00");
      showNotification("New photo", "Anna shared a photo", "2024-05-01 10:05");

      List<Notification> posted = posted();
      // Two notifications stay posted, so the second call did not replace the first.
      assertEquals(2, posted.size());
      Notification second = null;
      for (Notification n : posted) {
         // Notifications are picked by title, since the order of getAllNotifications is not relied
         // on.
         if ("New photo".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
            second = n;
         }
      }
      assertEquals("Anna shared a photo", second.extras.getString(Notification.EXTRA_TEXT));
      // Masks out the auto-cancel bit, so other flags on the notification do not affect the check.
      assertEquals(Notification.FLAG_AUTO_CANCEL, second.flags & Notification.FLAG_AUTO_CANCEL);

      second.contentIntent.send();
      bridge.idle(30);
      List<Object> messages = bridge.events("notifacationMessage");
      assertEquals(1, messages.size());
      // The tapped notification's texts reach JavaScript as a JSON string with keys sendTime,
      // messageTitle and messageContent.
      JSONObject message = new JSONObject((String) messages.get(0));
      assertEquals("2024-05-01 10:05", message.getString("sendTime"));
      assertEquals("New photo", message.getString("messageTitle"));
      assertEquals("Anna shared a photo", message.getString("messageContent"));
   }

   private static ActivityManager.RunningTaskInfo task(int id, String packageName) {
      ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
      task.id = id;
      // Only topActivity's package ties a task to an app, so each task gets a component in the
      // given package.
      task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
      return task;
   }

   private static void appProcess(Context app, int importance) {
      ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
      // The process name must match the app's own, so the app can find itself among the running
      // processes and read its importance.
      process.processName = app.getApplicationInfo().processName;
      process.importance = importance;
      ((ShadowActivityManager) Shadow.extract(app.getSystemService(ActivityManager.class)))
            .setProcesses(Collections.singletonList(process));
   }

   @Test
   public void uploadStatusTapBringsTheAppsTaskToFrontUnlessAlreadyInFront() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      TaskMovingActivityManager activityManager = Shadow.extract(app.getSystemService(ActivityManager.class));
      bridge = JsBridge.start();
      // Task 3 belongs to another package and task 7 to this app, so moving 7 shows the app picked
      // its own task rather than the first one listed.
      activityManager.setTasks(Arrays.asList(task(3, "com.other.app"), task(7, app.getPackageName())));
      showNotification("Upload in progress", "3 of 10 photos", "2024-05-01 10:00");
      Notification notification = posted().get(0);
      assertEquals(new ComponentName(app, NotificationAppClickReceiver.class),
            shadowOf(notification.contentIntent).getSavedIntent().getComponent());

      // IMPORTANCE_CACHED puts the app in the background, so the tap moves task 7 to the front.
      appProcess(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
      notification.contentIntent.send();
      bridge.idle(30);
      assertEquals(Collections.singletonList(7), activityManager.movedTasks);

      appProcess(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
      notification.contentIntent.send();
      bridge.idle(30);
      // With IMPORTANCE_FOREGROUND the tap moves nothing more, and the list still holds only the
      // earlier move.
      assertEquals(1, activityManager.movedTasks.size());
      // This notification's taps send nothing to JavaScript.
      assertEquals(0, bridge.events("notifacationMessage").size());
   }
}
