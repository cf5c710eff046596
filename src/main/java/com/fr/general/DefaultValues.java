/*
 * Makes a new SimpleDateFormat on every call, because that class keeps parse state and must not be
 * shared between threads.
 */
package com.fr.general;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Default formats.
 */
public class DefaultValues {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new format of date and time, e.g. "2018-03-01 12:30:00".
     */
    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_PATTERN);
    }
}
