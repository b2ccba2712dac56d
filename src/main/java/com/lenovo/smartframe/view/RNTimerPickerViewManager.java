/*
 * View manager that exposes DateTimerPickerIOS to React Native under the name "RNTimerPicker".
 * Each new view gets a DateChangeCallback bound to itself, and onValueChange is declared as a
 * bubbling event. The hours, minutes and type props are forwarded to the view's setters.
 */
package com.lenovo.smartframe.view;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class RNTimerPickerViewManager extends SimpleViewManager<DateTimerPickerIOS> {

  @Override
  protected DateTimerPickerIOS createViewInstance(ThemedReactContext reactContext) {
    Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
    DateTimerPickerIOS dateTimerPickerIOS = new DateTimerPickerIOS(reactContext);
    // The callback keeps a reference to this same view, so its events carry this view's id.
    dateTimerPickerIOS.setOnDateChange(new DateChangeCallback(reactContext, dateTimerPickerIOS));
    return dateTimerPickerIOS;
  }

  @Override
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    MapBuilder.Builder builder = MapBuilder.builder();
    // Maps the native event name to its bubbled registration name, which lets a JavaScript
    // onValueChange prop receive the events sent by DateChangeCallback.
    builder.put("onValueChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onValueChange")));
    Map<String, Object> build = builder.build();
    Intrinsics.checkExpressionValueIsNotNull(build, "MapBuilder.builder<Strin\u2026\n                .build()");
    return build;
  }

  @Override
  public String getName() {
    return "RNTimerPicker";
  }

  /**
   * When JavaScript omits or removes the prop, React passes the default 0.
   */
  @ReactProp(name = "hours", defaultInt = 0)
  public final void setHours(DateTimerPickerIOS view, int hour) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    view.setHours(hour);
  }

  @ReactProp(name = "minutes", defaultInt = 0)
  public final void setMinutes(DateTimerPickerIOS view, int minute) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    view.setMinutes(minute);
  }

  @ReactProp(name = "type", defaultInt = 0)
  public final void setType(DateTimerPickerIOS view, int type) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    view.setType(type);
  }
}
