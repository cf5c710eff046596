/*
 * Converts values to dates. It tries the shared date-time format and then shorter forms, and
 * either falls back to the current time or gives null, as the caller asks.
 */
package com.fr.general;

import com.fr.third.org.apache.commons.lang3.time.FastDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Date and time, e.g. 2024-05-01 13:45:00.
     */
    public static final FastDateFormat DATETIMEFORMAT2 = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Ordered longest first, because DateFormat.parse(String) may stop before the end of the text.
     * With "yyyy-MM-dd" first, "2024-05-01 13:45:00" would parse as midnight and lose its time.
     */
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
                // Strict parsing rejects values out of range, such as month 13, instead of rolling
                // them into the next year.
                format.setLenient(false);
                try {
                    // "2024-05-01 13:45" fails the first pattern because it has no seconds, and
                    // the second pattern accepts it. "2024-05-01" only matches the third.
                    return format.parse(text);
                } catch (ParseException ignore) {
                    // try the next form
                }
            }
        }
        return returnCurrent ? new Date() : null;
    }

    /**
     * @param returnNull whether a text that is no date gives null rather than the current time
     */
    public static Date string2Date(String text, boolean returnNull) {
        // The flag is inverted: returnNull true means returnCurrent false.
        return object2Date(text, !returnNull);
    }
}
