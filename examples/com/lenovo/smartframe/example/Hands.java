package com.lenovo.smartframe.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.amazonaws.mobileconnectors.iot.IotBroker;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import frame.FrameStandIn;
import localserver.GoogleRoutes;

/**
 * What a user's hand does on the phone, for calls that need one: opens the screen an activity started, types into its views
 * and clicks them (found by their id names), and hands a finished screen's result back to the one that started it.
 */
public final class Hands {
   private final JsBridge bridge;
   /** Screens opened here, top last, each with the activity that started it and its request code. */
   private final Deque<Object[]> screens = new ArrayDeque<>();
   /** The native view shown last by showView, and its view manager. */
   private View shownView;
   private ViewManager<?, ?> shownViewManager;

   Hands(JsBridge bridge) {
      this.bridge = bridge;
   }

   /** The screen on top: the last one opened here and still running, else the app's current activity. */
   public Activity top() {
      return screens.isEmpty() ? bridge.currentActivity() : (Activity) screens.peekLast()[0];
   }

   /** Opens the activity that the top screen (or the application) started last. */
   public Activity open() {
      Activity caller = top();
      ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
      Intent intent = forResult != null ? forResult.intent : shadowOf(caller.getApplication()).getNextStartedActivity();
      if (intent == null) {
         throw new IllegalStateException("no activity was started");
      }
      Class<? extends Activity> type;
      try {
         type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
         throw new IllegalStateException(e);
      }
      Activity opened = Robolectric.buildActivity(type, intent).setup().get();
      screens.addLast(new Object[] {opened, caller, forResult == null ? -1 : forResult.requestCode});
      bridge.idle(30);
      return opened;
   }

   private View view(String idName) {
      Activity activity = top();
      int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
      View view = id == 0 ? null : activity.findViewById(id);
      if (view == null) {
         throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
      }
      return view;
   }

   public void type(String idName, String text) {
      ((TextView) view(idName)).setText(text);
      bridge.idle(30);
   }

   public void click(String idName) {
      view(idName).performClick();
      bridge.idle(30);
   }

   /** The browser hands a link to the app (a VIEW intent, such as a sign-in page's redirect): the top screen gets it as a new intent. */
   public void openLink(String url) {
      InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      bridge.idle(30);
   }

   /** Closes finished screens on top, handing each one's result to the activity that started it for a result. */
   public void back() {
      while (!screens.isEmpty()) {
         Object[] screen = screens.peekLast();
         Activity opened = (Activity) screen[0];
         if (!opened.isFinishing()) {
            break;
         }
         screens.removeLast();
         int requestCode = (Integer) screen[2];
         if (requestCode >= 0) {
            ShadowActivity shadow = shadowOf(opened);
            shadowOf((Activity) screen[1]).receiveResult(opened.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
         }
      }
      bridge.idle(30);
   }

   /** Answers the request the top screen made with startActivityForResult, as the started screen would have. */
   public void answer(int resultCode, Intent data) {
      Activity caller = top();
      ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
      if (forResult == null) {
         throw new IllegalStateException("no activity was started for a result");
      }
      shadowOf(caller).receiveResult(forResult.intent, resultCode, data);
      bridge.idle(30);
   }

   /**
    * Plays Google's account chooser for the sign-in Intent the top screen started: picks this account, with an auth code
    * the token endpoint issued for the scopes the Intent asks for. Returns the code.
    */
   public String chooseGoogleAccount(String id, String email) {
      Activity caller = top();
      ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
      if (forResult == null) {
         throw new IllegalStateException("no sign-in was started");
      }
      String code = GoogleRoutes.issueAuthCode(id, String.join(" ", forResult.intent.getStringArrayExtra("scopes")));
      answer(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("email", email).putExtra("displayName", email)
            .putExtra("serverAuthCode", code));
      bridge.idle(1500);
      return code;
   }

   /** Puts the stand-in frame in range of the phone (Bluetooth LE on); returns the name it advertises. */
   public String frameInRange() {
      FrameStandIn.putInRange(top().getApplication());
      return FrameStandIn.NAME;
   }

   /** Switches the phone's location (its GPS provider) off or on; the system tells the apps that listen. */
   public void location(boolean on) {
      shadowOf((LocationManager) top().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
      bridge.idle(100);
   }

   /** Joins the phone to the Wi-Fi network with this SSID. */
   public void phoneWifi(String ssid) {
      WifiInfo info = ShadowWifiInfo.newInstance();
      shadowOf(info).setSSID(ssid);
      shadowOf((WifiManager) top().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
   }

   /** A frame publishes an update of its own shadow on the AWS IoT stand-in's broker. */
   public void framePublishes(String deviceUid, String json) {
      IotBroker.get().publish("$aws/things/" + deviceUid + "/shadow/update", json);
      bridge.idle(300);
   }

   /** The topics the broker holds subscriptions to. */
   public List<String> subscribedTopics() {
      return IotBroker.get().subscribedTopics();
   }

   /** Taps the posted notification that has this title, as the system does: its content intent is sent. */
   public void tapNotification(String title) throws PendingIntent.CanceledException {
      NotificationManager manager = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
      for (Notification notification : shadowOf(manager).getAllNotifications()) {
         if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
            notification.contentIntent.send();
            bridge.idle(100);
            return;
         }
      }
      throw new IllegalArgumentException("no notification titled " + title);
   }

   /**
    * Shows the native view JavaScript names (created by the view manager BasePackage gave) on the top screen, and sets its
    * props as JavaScript does: through the manager's setters named by @ReactProp.
    */
   public void showView(String managerName, Map<String, Object> props) throws ReflectiveOperationException {
      shownView = null;
      for (ViewManager<?, ?> manager : bridge.instanceManager().getViewManagers()) {
         if (manager.getName().equals(managerName)) {
            shownViewManager = manager;
            shownView = manager.createView(new ThemedReactContext(bridge.context(), top()));
         }
      }
      if (shownView == null) {
         throw new IllegalArgumentException("no view manager " + managerName);
      }
      shownView.setId(View.generateViewId());
      top().addContentView(shownView, new ViewGroup.LayoutParams(600, 400));
      for (Map.Entry<String, Object> prop : props.entrySet()) {
         for (Method method : shownViewManager.getClass().getMethods()) {
            ReactProp reactProp = method.getAnnotation(ReactProp.class);
            if (reactProp != null && reactProp.name().equals(prop.getKey())) {
               Object value = prop.getValue();
               method.invoke(shownViewManager, shownView,
                     method.getParameterTypes()[1] == int.class ? ((Number) value).intValue() : value);
            }
         }
      }
      bridge.idle(30);
   }

   /** Drags the shown view's wheel (0 = the first) up by this many rows (down when negative) and lifts the finger. */
   public void turn(int wheel, int rows) {
      List<View> wheels = new ArrayList<>();
      findWheels(shownView, wheels);
      View picker = wheels.get(wheel);
      float row = 40 * picker.getResources().getDisplayMetrics().density;
      long now = SystemClock.uptimeMillis();
      picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
      picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300 - rows * row / 2, 0));
      picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
      bridge.idle(30);
   }

   private static void findWheels(View view, List<View> wheels) {
      if (view instanceof NumberPickerView) {
         wheels.add(view);
      } else if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            findWheels(((ViewGroup) view).getChildAt(i), wheels);
         }
      }
   }
}
