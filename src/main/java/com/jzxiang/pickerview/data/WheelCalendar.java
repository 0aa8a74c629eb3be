package com.jzxiang.pickerview.data;

import java.util.Calendar;

/**
 * A point in time split into the picker's columns (month counted from 1).
 */
public class WheelCalendar {

    public int year, month, day, hour;

    public WheelCalendar(long millseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0. Adding 1 matches the picker's month column, which runs
        // from 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Hour of the day, from 0 to 23.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
    }
}
