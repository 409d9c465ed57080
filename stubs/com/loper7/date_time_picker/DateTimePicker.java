/*
 * Stand-in for the date-time picker library (served on JitPack only): year, month and day wheels
 * clamped to a min and max time, which report the picked time in ms.
 */
package com.loper7.date_time_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {

    public interface OnDateTimeChangedListener {
        Object invoke(Long millisecond);
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private long min = Long.MIN_VALUE;
    private long max = Long.MAX_VALUE;
    private long millisecond = System.currentTimeMillis();
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = wheel(context);
        month = wheel(context);
        day = wheel(context);
        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millisecond);
            calendar.set(year.getValue(), month.getValue() - 1, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            setDefaultMillisecond(calendar.getTimeInMillis());
            if (listener != null) {
                listener.invoke(millisecond);
            }
        };
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        day.setOnValueChangedListener(changed);
        show();
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /** Which wheels show: 0 year, 1 month, 2 day. */
    public void setDisplayType(int[] types) {
        year.setVisibility(GONE);
        month.setVisibility(GONE);
        day.setVisibility(GONE);
        for (int type : types) {
            (type == 0 ? year : type == 1 ? month : day).setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing here, whereas the library shows or hides the unit labels beside the wheels.
     */
    public void showLabel(boolean show) {
    }

    /**
     * Does nothing here, whereas the library sets the wheels' text sizes.
     */
    public void setTextSize(int normal, int selected) {
    }

    public void setMinMillisecond(long min) {
        this.min = min;
        setDefaultMillisecond(millisecond);
    }

    public void setMaxMillisecond(long max) {
        this.max = max;
        setDefaultMillisecond(millisecond);
    }

    /** Shows the time, clamped to the min and max. */
    public void setDefaultMillisecond(long time) {
        millisecond = Math.max(min, Math.min(max, time));
        show();
    }

    private void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        year.setMinValue(1970);
        year.setMaxValue(2100);
        year.setValue(calendar.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
