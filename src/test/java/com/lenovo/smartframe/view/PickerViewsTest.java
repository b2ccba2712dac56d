/*
 * Checks the timer and year picker views as React Native builds them. Each view comes from the
 * view manager named in bridge.instanceManager(), its props are set by calling the setter that
 * carries the @ReactProp name, and a drag on a wheel is simulated with touch events. Each
 * selection change arrives as an onValueChange event whose map the test reads. Setting props alone
 * sends no event, so every event counted comes from a turn.
 */
package com.lenovo.smartframe.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lenovo.smartframe.R;
import com.lenovo.smartframe.example.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerViewsTest {
   private JsBridge bridge;
   private ViewManager<?, ?> manager;

   /** Creates the named view as React Native does: through the view manager BasePackage gives, in the current activity. */
   private View createView(String managerName) throws Exception {
      bridge = JsBridge.start();
      // Keeps the last manager with a matching name and stores it in the field, so prop later
      // calls setters on the same manager.
      for (ViewManager<?, ?> each : bridge.instanceManager().getViewManagers()) {
         if (each.getName().equals(managerName)) {
            manager = each;
         }
      }
      return manager.createView(new ThemedReactContext(bridge.context(), bridge.currentActivity()));
   }

   /** Sets a prop as JavaScript does: through the manager's setter that carries its @ReactProp name. */
   private void prop(View view, String name, Object value) throws Exception {
      for (Method method : manager.getClass().getMethods()) {
         ReactProp prop = method.getAnnotation(ReactProp.class);
         if (prop != null && prop.name().equals(name)) {
            // Invokes the setter with the view and the value as given, so the value's type must
            // match the setter's parameter.
            method.invoke(manager, view, value);
            return;
         }
      }
      throw new AssertionError("no prop " + name);
   }

   /** A finger drags the wheel up by the given number of rows (down when negative), then lifts. */
   private static void turn(View wheel, int rows) {
      // A row is taken as 40 density-independent pixels. At density 1 a turn of 1 row moves the
      // finger from y 300 through 280 to 260; a negative count moves it down.
      float row = 40 * wheel.getResources().getDisplayMetrics().density;
      long now = SystemClock.uptimeMillis();
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
      // The midway move gives the wheel a drag spread over 50 ms steps before the finger lifts.
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300 - rows * row / 2, 0));
      wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
   }

   private List<Object> changes() {
      return bridge.events("onValueChange");
   }

   private Map<String, Object> lastChange() {
      List<Object> changes = changes();
      // Reads the most recent change, with its map keys as the view manager sends them.
      return ((JavaOnlyMap) changes.get(changes.size() - 1)).toHashMap();
   }

   private static Map<String, Object> map(Object... keysAndValues) {
      Map<String, Object> map = new HashMap<>();
      // Reads arguments as key and value pairs; an odd count fails on the missing value.
      for (int i = 0; i < keysAndValues.length; i += 2) {
         map.put((String) keysAndValues[i], keysAndValues[i + 1]);
      }
      return map;
   }

   @Test
   public void timerPickerPropsSetTheWheelsAndATurnSendsHourMinuteAndType() throws Exception {
      View view = createView("RNTimerPicker");
      prop(view, "hours", 23);
      prop(view, "minutes", 30);
      prop(view, "type", 1);
      // Setting hours, minutes and type sent no change event.
      assertEquals(0, changes().size());

      // the hour wheel wraps from 23 to 00
      turn(((ViewGroup) view).getChildAt(0), 1);
      // One row up from hour 23 gives 0, and the minutes and type sent stay as set.
      assertEquals(map("hour", 0, "min", 30, "type", 1), lastChange());
      turn(((ViewGroup) view).getChildAt(1), -2);
      // Two rows down on the minute wheel take 30 to 28, while the hour stays at the wrapped 0.
      assertEquals(map("hour", 0, "min", 28, "type", 1), lastChange());
   }

   @Test
   public void yearPickerPropSelectsTheYearAndATurnSendsTheNewYear() throws Exception {
      View view = createView("RNYearPickerView");
      // selectValue is a string, and the year in the change event is a string too.
      prop(view, "selectValue", "2000");
      assertEquals(0, changes().size());
      turn(view.findViewById(R.id.year_picker), 1);
      assertEquals(map("year", "2001"), lastChange());
   }

   @Test
   public void yearPickerKeepsItsSelectionForAYearOutOfRangeAndStopsAtThisYear() throws Exception {
      View view = createView("RNYearPickerView");
      View wheel = view.findViewById(R.id.year_picker);
      prop(view, "selectValue", "2000");
      // 1990 keeps the selection at 2000, so one row down gives 1999, not 1989.
      prop(view, "selectValue", "1990");
      turn(wheel, -1);
      assertEquals(map("year", "1999"), lastChange());

      // the wheel does not wrap: past this year it stops and nothing is sent
      int thisYear = Calendar.getInstance().get(Calendar.YEAR);
      // At the current year the wheel stops, so turning up sends nothing and the event count stays
      // at 1.
      prop(view, "selectValue", String.valueOf(thisYear));
      turn(wheel, 1);
      assertEquals(1, changes().size());
      turn(wheel, -1);
      // Turning down from the current year still works and sends the year before it.
      assertEquals(map("year", String.valueOf(thisYear - 1)), lastChange());
   }
}
