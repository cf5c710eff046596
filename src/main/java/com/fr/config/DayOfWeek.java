/*
 * Maps each weekday to its Calendar constant, so a stored int converts both ways.
 */
package com.fr.config;

import java.util.Calendar;

/**
 * 一周的第一天，按 Calendar 的值保存
 */
public enum DayOfWeek {
    SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY);

    private final int conf;

    DayOfWeek(int conf) {
        this.conf = conf;
    }

    public int getConf() {
        return conf;
    }

    /**
     * Linear search; for example, of(Calendar.MONDAY) gives MONDAY, while a value that matches no
     * day throws IllegalArgumentException.
     */
    public static DayOfWeek of(int conf) {
        for (DayOfWeek day : values()) {
            if (day.conf == conf) {
                return day;
            }
        }
        throw new IllegalArgumentException("no day of week " + conf);
    }
}
