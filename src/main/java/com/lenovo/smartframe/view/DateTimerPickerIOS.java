/*
 * Lays out two equal-width wheels side by side and keeps hour, minute and type in fields, so each
 * report carries the latest pair even when only one wheel moved. The setters write these fields
 * and the wheel positions directly; only a wheel's own listener goes through dispatchChange to the
 * callback.
 */
package com.lenovo.smartframe.view;

import android.content.Context;
import android.widget.LinearLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 选择时间: an hour wheel (00-23) beside a minute wheel (00-59). A turn of either wheel reports
 * hour, minute and the type JavaScript gave; setting a prop reports nothing.
 */
public final class DateTimerPickerIOS extends LinearLayout {
  private final NumberPickerView hourPicker;
  private final NumberPickerView minutePicker;
  private int hour;
  private int minute;
  private int type;
  private Function3<? super Integer, ? super Integer, ? super Integer, Unit> callback;

  public DateTimerPickerIOS(Context context) {
    super(context);
    setOrientation(LinearLayout.HORIZONTAL);
    // A wheel's index is its value: index i shows i in two digits, so newVal is the hour itself
    // (index 7 shows "07" and reports 7).
    hourPicker = addWheel(context, 24);
    minutePicker = addWheel(context, 60);
    hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
      hour = newVal;
      dispatchChange();
    });
    minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
      minute = newVal;
      dispatchChange();
    });
  }

  private NumberPickerView addWheel(Context context, int count) {
    String[] values = new String[count];
    for (int i = 0; i < count; i++) {
      values[i] = String.format("%02d", i);
    }
    NumberPickerView wheel = new NumberPickerView(context);
    wheel.refreshByNewDisplayedValues(values);
    wheel.setWrapSelectorWheel(true);
    // Width 0 with weight 1 splits the row evenly between the two wheels.
    addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    return wheel;
  }

  private void dispatchChange() {
    // Until setOnDateChange has run, turns of a wheel are dropped.
    if (callback != null) {
      callback.invoke(hour, minute, type);
    }
  }

  /**
   * @param callback 返回时、分和类型
   */
  public final void setOnDateChange(Function3<? super Integer, ? super Integer, ? super Integer, Unit> callback) {
    this.callback = callback;
  }

  public final void setHours(int hour) {
    this.hour = hour;
    hourPicker.setValue(hour);
  }

  public final void setMinutes(int minute) {
    this.minute = minute;
    minutePicker.setValue(minute);
  }

  public final void setType(int type) {
    this.type = type;
  }
}
