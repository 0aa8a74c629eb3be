package com.jzxiang.pickerview.data;

/**
 * The columns a TimePickerDialog shows.
 */
public enum Type {
    /**
     * Its only value: a year, a month and a day column.
     */
    YEAR_MONTH_DAY
}
