/*
 * Maps a content type string to an int code: "activity" gives 1001, and any other value, including
 * null or an unknown string, gives the information code 1002.
 */
package com.zenrebex.menzhionlineschool.Tools

/***
 * 内容类型转换工具类
 */
object TypeConversionUtils {
    const val TYPE_INFORMATION = 1002  // 资讯
    const val TYPE_ACTIVITY = 1001     //活动
    fun getType(contentType: String?): Int {
        when (contentType) {
            "information" -> return TYPE_INFORMATION  // 资讯
            "activity" -> return TYPE_ACTIVITY         //活动
        }
        return TYPE_INFORMATION
    }
}
