package com.zenrebex.menzhionlineschool.Tools

object HeaderToP {
    /** True when the avatar address is already whole (http or https); false for a path on the image host. */
    fun judgeHeader(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")
}
