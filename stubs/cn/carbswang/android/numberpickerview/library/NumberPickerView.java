// Stand-in for NumberPickerView (a wheel picker view library, not served): only the members this app calls.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of text values: the value is the index of the selected entry. A vertical drag moves the
 * selection one entry per row height (up = next entry); when the finger lifts, the listener hears
 * the change. setValue selects without telling the listener.
 */
public class NumberPickerView extends View {

   public interface OnValueChangeListener {
      void onValueChange(NumberPickerView picker, int oldVal, int newVal);
   }

   private String[] displayedValues = new String[0];
   private int value;
   private boolean wrapSelectorWheel = true;
   private OnValueChangeListener onValueChangeListener;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final float rowHeight;
   private float downY;
   private int downValue;

   public NumberPickerView(Context context) {
      this(context, null);
   }

   public NumberPickerView(Context context, AttributeSet attrs) {
      // The attributes go only to View. This stub reads none of the library's own XML attributes,
      // so the row height is fixed at 40dp and the text size at 18dp.
      super(context, attrs);
      float density = context.getResources().getDisplayMetrics().density;
      rowHeight = 40 * density;
      paint.setTextSize(18 * density);
      paint.setTextAlign(Paint.Align.CENTER);
   }

   public void refreshByNewDisplayedValues(String[] values) {
      displayedValues = values;
      if (value >= values.length) {
         value = Math.max(0, values.length - 1);
      }
      invalidate();
   }

   public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
      this.wrapSelectorWheel = wrapSelectorWheel;
   }

   public void setValue(int value) {
      this.value = value;
      invalidate();
   }

   public void setOnValueChangedListener(OnValueChangeListener listener) {
      onValueChangeListener = listener;
   }

   private int step(int from, int steps) {
      int n = displayedValues.length;
      if (n == 0) {
         return from;
      }
      int to = from + steps;
      return wrapSelectorWheel ? ((to % n) + n) % n : Math.max(0, Math.min(n - 1, to));
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            downValue = value;
            return true;
         case MotionEvent.ACTION_MOVE:
         case MotionEvent.ACTION_UP:
            // The value moves by whole rows while the finger moves and stays where the finger
            // lifts. This stub has no fling or settling animation, unlike the library, whose wheel
            // keeps scrolling after a fling.
            value = step(downValue, Math.round((downY - event.getY()) / rowHeight));
            invalidate();
            if (event.getActionMasked() == MotionEvent.ACTION_UP && value != downValue
                  && onValueChangeListener != null) {
               onValueChangeListener.onValueChange(this, downValue, value);
            }
            return true;
         case MotionEvent.ACTION_CANCEL:
            value = downValue;
            invalidate();
            return true;
         default:
            return super.onTouchEvent(event);
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      float centerY = getHeight() / 2f;
      for (int row = -1; row <= 1; row++) {
         int index = value + row;
         if (wrapSelectorWheel) {
            index = step(value, row);
         }
         if (index < 0 || index >= displayedValues.length) {
            continue;
         }
         paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
         canvas.drawText(displayedValues[index], getWidth() / 2f, centerY + row * rowHeight + paint.getTextSize() / 3,
               paint);
      }
   }
}
