/*
 * Three-argument Kotlin function that the timer picker calls on each change. It converts the
 * values into a React event map and sends that map to the JavaScript component of the picker it
 * was built for.
 */
package com.lenovo.smartframe.view;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DateChangeCallback extends Lambda implements Function3 {
  final ThemedReactContext reactContext;
  final DateTimerPickerIOS pickerView;

  DateChangeCallback(ThemedReactContext reactContext, DateTimerPickerIOS view) {
    super(3);
    this.reactContext = reactContext;
    this.pickerView = view;
  }

  public final void dispatchValueChange(int hour, int min, int type) {
    WritableMap map = Arguments.createMap();
    Intrinsics.checkExpressionValueIsNotNull(map, "Arguments.createMap()");
    map.putInt("hour", hour);
    map.putInt("min", min);
    map.putInt("type", type);
    // Addressing the event by the picker's view id routes it to that component's onValueChange
    // prop, which RNTimerPickerViewManager registers as a bubbling event.
    this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.pickerView.getId(), "onValueChange", map);
  }

  @Override
  public Object invoke(Object hour, Object min, Object type) {
    // Each argument must be a Number, otherwise the cast throws; fractional values are truncated
    // by intValue.
    this.dispatchValueChange(((Number) hour).intValue(), ((Number) min).intValue(), ((Number) type).intValue());
    return Unit.INSTANCE;
  }
}
