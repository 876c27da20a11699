/*
 * Measures elapsed time between timestamps written as "yyyy-MM-dd HH:mm:ss" and parsed in the
 * device's default time zone, either as whole days or as an hours-and-minutes string.
 */
package com.zenrebex.menzhionlineschool.Tools

import java.text.ParseException
import java.text.SimpleDateFormat

class Time {
    companion object{
        /***
         * 相差天数
         */
        fun dayDiff(date1: String, date2: String): Long {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Stays 0 when either string fails to parse, so a parse error reads the same as a gap
            // under one day.
            var days: Long = 0
            try {
                val date = format.parse(date1)
                val datett = date.time

                val dateff = format.parse(date2)
                val datett2 = dateff.time
                // The result is date1 minus date2, truncated toward zero, so a 36-hour gap gives 1
                // and a -36-hour gap gives -1.
                days = (datett - datett2) / (24 * 60 * 60 * 1000)

            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return days
        }

        /***
         * 差值
         */
        fun Times(time: String): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val d1 = sdf.parse(com.blankj.utilcode.util.TimeUtils.getNowString())
            //给数据赋值, 比如说我这里输入的时间

            val d2 = sdf.parse(time)
            //差毫秒
            val diff = d1.time - d2.time
            // For a diff of 90061000 ms, dy is 1, dh is 1 and dm is 1, and the method returns "  1
            // 小时 1", leaving out the days.
            val dy = diff / (1000 * 60 * 60 * 24)
            val dh = diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60)
            val dm = diff % (1000 * 60 * 60) / (1000 * 60)
            println("" + dy + "天" + dh + "小时" + dm + "分")
            return if (dh != 0L) {
                "  " + dh + " 小时 " + dm
            } else {
                // With zero remaining hours only the minutes are returned, for example "45". A
                // malformed time makes parse throw.
                dm.toString()
            }

        }
    }
}
