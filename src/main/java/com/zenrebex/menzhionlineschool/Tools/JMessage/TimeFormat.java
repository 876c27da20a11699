package com.zenrebex.menzhionlineschool.Tools.JMessage;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show them: parsing and formatting with a pattern, the days left until a day,
 * and a short text for a moment (the time today, the day this year, the date before).
 */
public class TimeFormat {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final long time;

    public TimeFormat(Context context, long time) {
        this.time = time;
    }

    /** "HH:mm" for a moment of today, "MM-dd HH:mm" for one of this year, else "yyyy-MM-dd". */
    public String getTime() {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        String pattern = "yyyy-MM-dd";
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        }
        return format(new Date(time), pattern);
    }

    /** As getTime, with the time of day for a moment before today: shown above a chat message. */
    public String getDetailTime() {
        String day = getTime();
        return day.length() == "yyyy-MM-dd".length() ? format(new Date(time), "yyyy-MM-dd HH:mm") : day;
    }

    public static Date getDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Whole days from today to the day of the date (0 for today, negative once it is past). */
    public static long getLeadDate2Now(Date date) {
        return (noonOf(date.getTime()) - noonOf(System.currentTimeMillis())) / DAY;
    }

    /** True when the date is later than now. */
    public static boolean isMax(Date date) {
        return date.getTime() > System.currentTimeMillis();
    }

    /** Noon of the day, so that a day that is shorter or longer by an hour still counts whole. */
    private static long noonOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
