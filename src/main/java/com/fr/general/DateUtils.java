package com.fr.general;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A date from a date, a number of milliseconds or a text in the default date-time format or a
     * shorter date form.
     *
     * @param returnCurrent whether a value that is no date gives the current time rather than null
     */
    public static Date object2Date(Object value, boolean returnCurrent) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value != null) {
            String text = value.toString().trim();
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                try {
                    return format.parse(text);
                } catch (ParseException ignore) {
                    // try the next form
                }
            }
        }
        return returnCurrent ? new Date() : null;
    }
}
