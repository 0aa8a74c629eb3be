/*
 * Provides static helpers for a wheel date picker: a prefix comparison of a WheelCalendar's year,
 * month, day and hour, and a way to hide views.
 */
package com.jzxiang.pickerview.utils;

import android.view.View;

import com.jzxiang.pickerview.data.WheelCalendar;

public class Utils {
    public Utils() {
    }

    /**
     * Compares only as many fields as there are values, in the order year, month, day, hour. For
     * example, (2020, 5) checks just year and month. Zero values, or more than four, return false.
     */
    public static boolean isTimeEquals(WheelCalendar source, int... calendar) {
        boolean equals = false;
        switch(calendar.length) {
            case 1:
                equals = source.year == calendar[0];
                break;
            case 2:
                equals = source.year == calendar[0] && source.month == calendar[1];
                break;
            case 3:
                equals = source.year == calendar[0] && source.month == calendar[1] && source.day == calendar[2];
                break;
            case 4:
                equals = source.year == calendar[0] && source.month == calendar[1] && source.day == calendar[2] && source.hour == calendar[3];
        }

        return equals;
    }

    public static void hideViews(View... views) {
        for(int i = 0; i < views.length; ++i) {
            // GONE also removes the views from layout, so they take up no space.
            views[i].setVisibility(View.GONE);
        }

    }
}
