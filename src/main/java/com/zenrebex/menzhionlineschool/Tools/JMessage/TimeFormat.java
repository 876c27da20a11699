package com.zenrebex.menzhionlineschool.Tools.JMessage;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A message's time as the lists show it (time: "HH:mm" today, "昨天" yesterday, the date before) and as the chat
 * shows it above a message (detailTime: the same with the time of day).
 */
public class TimeFormat {
    private final long timeMillis;

    public TimeFormat(Context context, long timeMillis) {
        this.timeMillis = timeMillis;
    }

    private int daysAgo() {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) return -1;
        return now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    public String getTime() {
        int days = daysAgo();
        if (days == 0) return format("HH:mm");
        if (days == 1) return "昨天";
        return format(days < 0 ? "yyyy-MM-dd" : "MM-dd");
    }

    public String getDetailTime() {
        int days = daysAgo();
        if (days == 0) return format("HH:mm");
        if (days == 1) return "昨天 " + format("HH:mm");
        return format(days < 0 ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm");
    }
}
