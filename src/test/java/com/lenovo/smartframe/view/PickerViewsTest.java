package com.lenovo.smartframe.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lenovo.smartframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewsTest {
   private final List<Object[]> events = new ArrayList<>();

   private ThemedReactContext context() {
      Application app = RuntimeEnvironment.getApplication();
      ReactApplicationContext reactContext = new ReactApplicationContext(app);
      reactContext.addJavaScriptListener((module, method, args) -> events.add(args));
      return new ThemedReactContext(reactContext, app);
   }

   /** A finger drags the wheel up by the given number of rows (down when negative), then lifts. */
   private static void turn(View wheel, int rows) {
      float row = 40 * wheel.getResources().getDisplayMetrics().density;
      long now = SystemClock.uptimeMillis();
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300 - rows * row / 2, 0));
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
   }

   private Map<String, Object> lastEvent(int viewId) {
      Object[] event = events.get(events.size() - 1);
      assertEquals(viewId, event[0]);
      assertEquals("onValueChange", event[1]);
      return ((JavaOnlyMap) event[2]).toHashMap();
   }

   private static Map<String, Object> map(Object... keysAndValues) {
      Map<String, Object> map = new HashMap<>();
      for (int i = 0; i < keysAndValues.length; i += 2) {
         map.put((String) keysAndValues[i], keysAndValues[i + 1]);
      }
      return map;
   }

   @Test
   public void timerPickerPropsSetTheWheelsAndATurnSendsHourMinuteAndType() {
      RNTimerPickerViewManager manager = new RNTimerPickerViewManager();
      DateTimerPickerIOS view = manager.createView(context());
      view.setId(11);
      manager.setHours(view, 23);
      manager.setMinutes(view, 30);
      manager.setType(view, 1);
      assertEquals(0, events.size());

      // the hour wheel wraps from 23 to 00
      turn(((ViewGroup) view).getChildAt(0), 1);
      assertEquals(map("hour", 0, "min", 30, "type", 1), lastEvent(11));
      turn(((ViewGroup) view).getChildAt(1), -2);
      assertEquals(map("hour", 0, "min", 28, "type", 1), lastEvent(11));
   }

   @Test
   public void yearPickerPropSelectsTheYearAndATurnSendsTheNewYear() {
      RNYearPickerViewManager manager = new RNYearPickerViewManager();
      RNYearPickerView view = manager.createView(context());
      view.setId(12);
      View wheel = view.findViewById(R.id.year_picker);
      manager.isStartYear(view, "2000");
      // a year outside 1996 to this year leaves the selection where it was
      manager.isStartYear(view, "1990");
      assertEquals(0, events.size());

      turn(wheel, 1);
      assertEquals(map("year", "2001"), lastEvent(12));

      // the wheel does not wrap: past this year it stops and nothing is sent
      String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
      manager.isStartYear(view, thisYear);
      turn(wheel, 1);
      assertEquals(1, events.size());
      turn(wheel, -1);
      assertEquals(map("year", String.valueOf(Integer.parseInt(thisYear) - 1)), lastEvent(12));
   }
}
