/*
 * Formats millisecond timestamps with a pattern given directly or as a string resource, and
 * formats a duration in seconds as a clock string.
 */
package com.zenrebex.menzhionlineschool.Tools

import android.content.Context

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.TimeZone

object TimeUtils {

    fun getTime(time: Long, format: String): String {
        val d = java.sql.Date(time)
        return format(d, format)
    }

    fun getTime(mContext: Context, time: Long, format: Int): String {
        return getTime(time, mContext.getString(format))
    }


    private fun format(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern).format(date)

    }

    fun getTime(time: Int): String {

        var format = SimpleDateFormat("HH:mm:ss")
        if (time < 3600) {
            // Durations under an hour drop the hour field, so 125 becomes "02:05" while 3725
            // becomes "01:02:05".
            format = SimpleDateFormat("mm:ss")
        }

        // GMT keeps the local offset from being added, so the seconds count is shown as a pure
        // duration.
        format.timeZone = TimeZone.getTimeZone("GMT+00:00")

        return format.format(time * 1000)
    }
}
