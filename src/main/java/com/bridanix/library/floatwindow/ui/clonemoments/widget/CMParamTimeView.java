/*
 * A full-screen floating window for picking a start date and an end date with two DateTimePicker
 * widgets, reporting the range to a callback on confirm. updateDate stores the initial dates and
 * the callback, and both it and initView call applyDates to configure the pickers. A change on a
 * picker normalizes the start to local midnight and the end to 23:59:59.999 of the picked day. On
 * confirm, missing dates become today's bounds and an inverted range shows a toast window.
 * Otherwise the range goes to the callback and the window is dismissed. The static helpers compute
 * day bounds in the default time zone.
 */
package com.bridanix.library.floatwindow.ui.clonemoments.widget;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanix.library.floatwindow.R;
import com.bridanix.library.floatwindow.ui.clonemoments.CMToastWindowView;
import com.bridanix.library.function_core.window.BaseWindow;
import com.bridanix.library.function_core.window.FloatWindowManager;
import com.loper7.date_time_picker.DateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CMParamTimeView extends BaseWindow<CMParamTimeView> {


    ImageView im_qx; // 关闭按钮
    TextView tx_confirm; // 确定
    private DateTimePicker start_dateTimePicker;
    private DateTimePicker end_dateTimePicker;
    private Date start_mSelectDate; // 开始时间
    private Date end_mSelectDate; // 结束时间

    /**
     * Set only through updateDate. While it is null, confirm neither reports the range nor
     * dismisses the window.
     */
    private CM.OnTimeSelectCallback mCallBack;

    // 当天最大时间
    public static long endOfToday() {
        // Starts from the current moment in the default zone and overwrites only the time fields,
        // so the date stays today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    // 当天最小时间
    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    // 设置结束时间最大时间
    public static long endOfDay(Date date) {
        // The calendar day is read and rebuilt in the default zone, the one the pickers show, so
        // the result is 23:59:59.999 local time on the picked day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        String res = sdf.format(date);

        // The pattern always yields ten characters: the year at 0 to 3, the month at 5 and 6, the
        // day at 8 and 9. One is subtracted from the month because Calendar months are zero based,
        // so "03" becomes 2, which is March.
        String year = res.substring(0, 4);
        String month = res.substring(5, 7);
        String day = res.substring(8, 10);

        int intYear = Integer.valueOf(year);
        int intMonth = Integer.valueOf(month)-1;
        int intDay = Integer.valueOf(day);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, intYear);
        calendar.set(Calendar.MONTH, intMonth);
        calendar.set(Calendar.DAY_OF_MONTH, intDay);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    // 设置开始时间最小时间
    public static long startOfDay(Date date) {
        // Same parsing as endOfDay, but the time is set to 00:00:00.000 local time on the picked
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        String res = sdf.format(date);

        String year = res.substring(0, 4);
        String month = res.substring(5, 7);
        String day = res.substring(8, 10);

        int intYear = Integer.valueOf(year);
        int intMonth = Integer.valueOf(month)-1;
        int intDay = Integer.valueOf(day);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, intYear);
        calendar.set(Calendar.MONTH, intMonth);
        calendar.set(Calendar.DAY_OF_MONTH, intDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }


    // 当时间减去一个月
    public static long getMonthAgo() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day to the target month's length, so stepping back from the 31st
        // into a 30-day month lands on the 30th. The time is then cleared to midnight.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.cm_param_time_widow_view;
    }

    @Override
    protected void initLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE           //不抢占窗口焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON                    //保持屏幕常亮
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;                 //全屏显示
        // MATCH_PARENT in both directions makes the window cover the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View parent) {
        im_qx = (ImageView)findViewById(R.id.im_qx);
        start_dateTimePicker = (DateTimePicker) findViewById(R.id.start_dateTimePicker);
        end_dateTimePicker = (DateTimePicker) findViewById(R.id.end_dateTimePicker);
        // Pickers are configured from the fields here, and the change listeners are attached only
        // afterward.
        applyDates();

        im_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        start_dateTimePicker. setOnDateTimeChangedListener(millisecond -> {
            Date date = new Date(millisecond);
            // Normalizing to midnight makes the start include the whole picked day. Returning null
            // satisfies the listener's declared return type.
            start_mSelectDate = new Date(startOfDay(date));
            return null;
        });

        end_dateTimePicker. setOnDateTimeChangedListener(millisecond -> {
            Date date = new Date(millisecond);
            // Normalizing to the last millisecond makes the end include the whole picked day.
            end_mSelectDate = new Date(endOfDay(date));
            return null;
        });


        tx_confirm = (TextView) findViewById(R.id.tx_confirm);
        tx_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fallbacks repeat applyDates, so an untouched picker yields today's bounds.
                if(start_mSelectDate == null){
                    start_mSelectDate = new Date(startOfToday());
                }
                if(end_mSelectDate == null){
                    end_mSelectDate = new Date(endOfToday());
                }
                // Equal dates pass this check. After normalization, picking the same day for both
                // gives midnight to 23:59:59.999, which is accepted.
                if(start_mSelectDate.after(end_mSelectDate)){
                    FloatWindowManager.get().getWindow(CMToastWindowView.class,funcType).update("开始时间必须小于结束时间").show();
                }
                else if(start_mSelectDate != null && end_mSelectDate.before(start_mSelectDate)){
                    FloatWindowManager.get().getWindow(CMToastWindowView.class,funcType).update("结束时间必须大于开始时间").show();
                }
                else {
                    if(mCallBack != null){
                        mCallBack.onTimeSelect(CMParamTimeView.SELECT_TYPE_OF_TIME,start_mSelectDate,end_mSelectDate);
                        dismiss();
                    }
                }
            }
        });
    }

    public CMParamTimeView updateDate(Date start_mSelectDate,Date end_mSelectDate,CM.OnTimeSelectCallback callBack){
        this.start_mSelectDate = start_mSelectDate;
        this.end_mSelectDate = end_mSelectDate;
        this.mCallBack = callBack;
        applyDates();
        return this;
    }


    /**
     * Passed to onTimeSelect as the selection type for a time range.
     */
    private static final int SELECT_TYPE_OF_TIME = 3;

    /**
     * Null dates are replaced with today's bounds. Both pickers are capped at today: the start
     * picker at today's midnight and the end picker at today's last millisecond.
     */
    public void applyDates() {
        if(start_mSelectDate == null){
            start_mSelectDate = new Date(startOfToday());
        }
        if(end_mSelectDate == null){
            end_mSelectDate = new Date(endOfToday());
        }
        setDatePicker(start_dateTimePicker,start_mSelectDate,new Date(startOfToday()));
        setDatePicker(end_dateTimePicker,end_mSelectDate,new Date(endOfToday()));
    }

    public void setDatePicker(DateTimePicker picker,Date onDate,Date maxDate){
        picker.setDisplayType(new int[]{
                0,
                1,
                2
        });
        picker.showLabel(false);
        picker.setTextSize(13,13);
        // The maximum is set before the default value, so the shown date is checked against
        // today's cap.
        picker.setMaxMillisecond(maxDate.getTime()); //设置最大日期
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(onDate);
        // The minimum is ten years before the shown date, not before today. A picker opened on a
        // date from last year therefore reaches back eleven years from now.
        minCalendar.add(Calendar.YEAR, -10);
        picker.setMinMillisecond(minCalendar.getTime().getTime()); //设置最小日期
        picker.setDefaultMillisecond(onDate.getTime()); //显示给定的日期
    }

}
