package com.zenrebex.menzhionlineschool.Tools

import java.util.Locale

object DurationFormat {
    /** A length in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    fun change(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) else String.format(Locale.ROOT, "%02d:%02d", m, s)
    }
}
