package com.zenrebex.menzhionlineschool.Tools

object PhomeEncryption {
    /** The number with its middle four digits hidden: 138****5678. Numbers too short to hide stay as they are. */
    fun encryption(phone: String): String =
        if (phone.length < 11) phone else phone.substring(0, 3) + "****" + phone.substring(7)
}
