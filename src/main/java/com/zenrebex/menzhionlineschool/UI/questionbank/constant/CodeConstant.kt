package com.zenrebex.menzhionlineschool.UI.questionbank.constant

/**
 * The question bank's byte flags: 127 is yes, -128 is no.
 */
object CodeConstant {
    @JvmStatic
    fun isTrue(b: Byte): Boolean = b == 127.toByte()
}
