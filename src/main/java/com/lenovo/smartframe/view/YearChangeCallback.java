/*
 * One-argument function given to RNYearPickerView. Each selected year string it receives is
 * wrapped in a map under the key "year" and sent as an onValueChange event to the picker's
 * JavaScript component.
 */
package com.lenovo.smartframe.view;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class YearChangeCallback extends Lambda implements Function1 {
  final ThemedReactContext reactContext;
  final RNYearPickerView pickerView;

  YearChangeCallback(ThemedReactContext reactContext, RNYearPickerView view) {
    super(1);
    this.reactContext = reactContext;
    this.pickerView = view;
  }

  public final void dispatchYearChange(String year) {
    Intrinsics.checkParameterIsNotNull(year, "year");
    WritableMap map = Arguments.createMap();
    Intrinsics.checkExpressionValueIsNotNull(map, "Arguments.createMap()");
    map.putString("year", year);
    this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.pickerView.getId(), "onValueChange", map);
  }

  @Override
  public Object invoke(Object year) {
    // The argument must be a String, otherwise the cast throws; a null year fails the not-null
    // check in dispatchYearChange.
    this.dispatchYearChange((String) year);
    return Unit.INSTANCE;
  }
}
