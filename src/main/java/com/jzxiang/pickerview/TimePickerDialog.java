/*
 * A DialogFragment built in code. Builder collects the labels, the time bounds and the listener,
 * and build() hands itself to a new dialog, which reads it in onCreateView. There are three
 * NumberPicker columns: year from the least to the greatest year, month 1 to 12 and day 1 to 31,
 * all starting at the greatest time. Every change in any column runs limitDays, which trims the
 * day range to the month and pulls the date back within the bounds. The sure button dismisses the
 * dialog and reports the columns as midnight of the chosen day.
 */
package com.jzxiang.pickerview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jzxiang.pickerview.utils.Utils;

import java.util.Calendar;

/**
 * A dialog with year, month and day columns between a least and a greatest time; its sure
 * button hands the chosen day to the listener.
 */
public class TimePickerDialog extends DialogFragment {

    private Builder builder;
    private NumberPicker year, month, day;

    public static class Builder {
        private String cancel, sure, yearText, monthText, dayText;
        /**
         * Bounds in epoch milliseconds; 0 when not set.
         */
        private long min, max;
        private Type type;
        private OnDateSetListener callBack;

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setYearText(String text) {
            this.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            this.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            this.dayText = text;
            return this;
        }

        public Builder setMinMillseconds(long min) {
            this.min = min;
            return this;
        }

        public Builder setMaxMillseconds(long max) {
            this.max = max;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout columns = new LinearLayout(getActivity());
        // Only the year column takes its range from the bounds; the month and day columns span
        // full ranges, and limitDays enforces the rest.
        WheelCalendar max = new WheelCalendar(builder.max);
        year = column(columns, new WheelCalendar(builder.min).year, max.year, builder.yearText);
        month = column(columns, 1, 12, builder.monthText);
        day = column(columns, 1, 31, builder.dayText);
        // NumberPicker.setValue does not fire the change listener, so these starting values are
        // not clamped until the first scroll.
        year.setValue(max.year);
        month.setValue(max.month);
        day.setValue(max.day);
        root.addView(columns);
        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(builder.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(getActivity());
        // button1 is the platform's positive-button id, which gives the sure button a known id to
        // find it by.
        sure.setId(android.R.id.button1);
        sure.setText(builder.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // The date is read after dismiss, from the pickers, which still hold their values.
                builder.callBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        return root;
    }

    /**
     * Adds the picker and then its unit label side by side in the row of columns.
     */
    private NumberPicker column(LinearLayout columns, int min, int max, String unit) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker p, int oldValue, int newValue) {
                limitDays();
            }
        });
        columns.addView(picker);
        TextView label = new TextView(getActivity());
        label.setText(unit);
        columns.addView(label);
        return picker;
    }

    /** Keeps the day within the chosen month, and the whole date within the least and greatest time. */
    private void limitDays() {
        Calendar calendar = Calendar.getInstance();
        // Uses day 1 of the chosen month so that setting the month cannot roll over; with month 2
        // chosen, the actual maximum is 29 in a leap year and 28 otherwise.
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        // setMaxValue also lowers a current day above the new maximum, so 31 becomes 30 on moving
        // to a 30-day month.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        long chosen = getCurrentMillSeconds();
        // Clamps the chosen time: one past max becomes max, one before min becomes min, and any
        // other is kept.
        WheelCalendar bound = new WheelCalendar(chosen > builder.max ? builder.max : chosen < builder.min ? builder.min : chosen);
        // The pickers are reset only when clamping changed the date, so ordinary scrolls are left
        // alone.
        if (!Utils.isTimeEquals(bound, year.getValue(), month.getValue(), day.getValue())) {
            year.setValue(bound.year);
            month.setValue(bound.month);
            day.setValue(bound.day);
        }
    }

    public long getCurrentMillSeconds() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond, so the result is midnight of
        // the chosen day in the default time zone; the month column counts from 1 and Calendar
        // counts from 0, hence the -1.
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
        return calendar.getTimeInMillis();
    }
}
