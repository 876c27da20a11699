package com.zenrebex.menzhionlineschool.Tools

object HeaderToP {
    /** True when the image address is already whole, so Url.IMG_HOST is not put before it. */
    fun judgeHeader(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")
}
