package com.brasatro.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the device clock and their parsing.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Now as "yyyy-MM-dd\tHH:mm" (a TAB between date and time).
     */
    public static String getYmdhm() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
        // pattern holds a TAB, not a space.
        return new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getYmd() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Parses the time with the given format; -1 when it does not parse.
     */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        try {
            // Only ParseException is caught. Any other exception from parse reaches the caller.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks a time that did not parse.
            return -1;
        }
    }
}
