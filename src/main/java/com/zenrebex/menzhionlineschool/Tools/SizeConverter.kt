package com.zenrebex.menzhionlineschool.Tools

import java.util.Locale

/** Byte counts as text. */
enum class SizeConverter {
    /** In the largest unit that keeps one or more, with up to two decimals and no trailing zeros: "1.5MB". */
    BTrim {
        override fun convert(bytes: Long): String {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            var size = bytes.toDouble()
            var unit = 0
            while (size >= 1024 && unit < units.size - 1) {
                size /= 1024
                unit++
            }
            return String.format(Locale.ROOT, "%.2f", size).trimEnd('0').trimEnd('.') + units[unit]
        }
    };

    abstract fun convert(bytes: Long): String
}
