package com.zenrebex.menzhionlineschool.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The start or end of a live class, given as "yyyy-MM-dd HH:mm:ss" or in milliseconds, as
 * "<day>&<time>": the day above and the time below in the schedule.
 */
public class BroadTimeTool {
    public static String TimeUtil(String time) {
        Date date;
        try {
            date = time.matches("\\d+") ? new Date(Long.parseLong(time))
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            return time + "&";
        }
        return new SimpleDateFormat("MM-dd&HH:mm").format(date);
    }
}
