package com.zenrebex.menzhionlineschool.Tools

import java.util.Locale

object VideoDuration {
    /** A position in seconds as "hh:mm:ss". */
    fun secToTime(seconds: Int): String =
            String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}
