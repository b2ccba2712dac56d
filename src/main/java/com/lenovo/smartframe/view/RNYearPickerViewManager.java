/*
 * Exposes RNYearPickerView to React Native as "RNYearPickerView". Each view created gets a
 * YearChangeCallback bound to it, onValueChange is declared as a bubbling event, and the
 * selectValue prop is forwarded to the view.
 */
package com.lenovo.smartframe.view;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * 选择年
 *
 */
public final class RNYearPickerViewManager extends SimpleViewManager<RNYearPickerView> {

  @Override
  public String getName() {
    return "RNYearPickerView";
  }

  @Override
  protected RNYearPickerView createViewInstance(ThemedReactContext reactContext) {
    Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
    RNYearPickerView rnYearPickerView = new RNYearPickerView(reactContext);
    // Binding the callback to this view makes its events carry this view's id, so they reach the
    // matching JavaScript component.
    rnYearPickerView.setOnYearChange(new YearChangeCallback(reactContext, rnYearPickerView));
    return rnYearPickerView;
  }

  @Override
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    MapBuilder.Builder builder = MapBuilder.builder();
    // Registers onValueChange under the same name that YearChangeCallback emits, so a JavaScript
    // onValueChange prop receives the selected year.
    builder.put("onValueChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onValueChange")));
    Map<String, Object> build = builder.build();
    Intrinsics.checkExpressionValueIsNotNull(build, "MapBuilder.builder<Strin\u2026   )\n            .build()");
    return build;
  }

  /**
   * 选中的值
   *
   * @param view      view
   * @param value  选中的值
   */
  @ReactProp(name = "selectValue", defaultBoolean = false)
  public final void setSelectValue(RNYearPickerView view, String value) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(value, "value");
    view.setSelectValue(value);
  }
}
