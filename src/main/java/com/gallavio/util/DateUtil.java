/*
 * Parses server and EXIF date strings by trying a fixed list of strict patterns, in the default
 * zone or, with a trailing Z, in UTC, and turns millisecond spans into whole days.
 */
package com.gallavio.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the ISO 8601 date times of the server and of EXIF data.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Accepted forms; a trailing "Z" means UTC, otherwise the local time zone is used. */
    private static final String[] PATTERNS = {
            "yyyyMMdd'T'HHmmss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyyMMdd'T'HHmm",
            "yyyyMMdd",
            "yyyy-MM-dd"
    };

    private DateUtil() {
    }

    /**
     * Parses an ISO 8601 date time, compact ("20240131T235959") or extended
     * ("2024-01-31T23:59:59"), optionally followed by "Z" for UTC.
     *
     * @throws IllegalArgumentException if the value is null or in none of the accepted forms
     */
    public static Calendar parseDateTime(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Null date");
        }
        String s = value.trim();
        TimeZone zone = TimeZone.getDefault();
        if (s.endsWith("Z")) {
            zone = TimeZone.getTimeZone("UTC");
            s = s.substring(0, s.length() - 1);
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            format.setTimeZone(zone);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            // The parse must consume the whole string, so "20240131" fails the first three
            // patterns and is accepted by "yyyyMMdd" as midnight of that day.
            if (date != null && pos.getIndex() == s.length()) {
                Calendar cal = Calendar.getInstance(zone);
                cal.setTime(date);
                return cal;
            }
        }
        throw new IllegalArgumentException("Invalid date: " + value);
    }

    /** Whole days from fromMillis to toMillis (negative if toMillis is earlier). */
    public static long getDaysBetweenTimeStamps(long fromMillis, long toMillis) {
        // Integer division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1;
        // days are fixed 24-hour spans.
        return (toMillis - fromMillis) / DAY_MILLIS;
    }

    /** Whole days from nowMillis to the given date (see {@link #parseDateTime}). */
    public static long getTimeDifferenceInDays(String date, long nowMillis) {
        // A date in the future gives a positive count; an unparsable date throws
        // IllegalArgumentException.
        return getDaysBetweenTimeStamps(nowMillis, parseDateTime(date).getTimeInMillis());
    }
}
