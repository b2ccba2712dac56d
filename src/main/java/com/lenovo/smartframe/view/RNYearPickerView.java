/*
 * Year picker view that inflates a layout holding a NumberPickerView and fills it with every year
 * from 1996 through the current year, as strings. The picker starts on the last entry, the current
 * year, and reports each change through the callback set by setOnYearChange. setSelectValue moves
 * the selection to a given year string.
 */
package com.lenovo.smartframe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lenovo.smartframe.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

/**
 * 序列年
 */
public final class RNYearPickerView extends LinearLayout {
  private final View yearPickerView;
  private final NumberPickerView yearPicker;
  private String[] years;
  private final int currentYear;
  private final int minYear = 1996;
  private Function1<? super String, Unit> callback;


  public RNYearPickerView(Context context) {
    super(context);
    yearPickerView = LayoutInflater.from(context).inflate(R.layout.year_picker_view, null);
    this.yearPicker = yearPickerView.findViewById(R.id.year_picker);

    currentYear = Calendar.getInstance().get(Calendar.YEAR);
    //初始化年数组
    years = new String[currentYear - minYear + 1];
    for (int i = minYear; i <= currentYear; i++) {
      years[i - minYear] = i + "";
    }

    yearPicker.refreshByNewDisplayedValues(years);
    // Wheel wrapping is off, so scrolling stops at the oldest and newest years.
    yearPicker.setWrapSelectorWheel(false);
    yearPicker.setValue(years.length-1);

    yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
      // Changes made before setOnYearChange is called are not reported.
      if (callback != null) {
        callback.invoke(years[newVal]);
      }
    });
    setOrientation(LinearLayout.VERTICAL);
    addView(yearPickerView);
  }

  /**
   * @param callback 返回日期
   */
  public final void setOnYearChange(Function1<? super String, Unit> callback) {
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    this.callback = callback;
  }

  public final void setSelectValue(String value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // The value is matched by exact string comparison, and a year outside the list leaves the
    // selection unchanged.
    if (this.years != null) {
      int index = 0;
      for (String year : years) {
        if (Intrinsics.areEqual(year, value)) {
          this.yearPicker.setValue(index);
        }

        ++index;
      }
    }
  }
}
