/*
 * Formats a popularity count, abbreviating counts of ten thousand and above.
 */
package com.zenrebex.menzhionlineschool.Tools

/***
 * 转换热度值
 */
class TotalNum {
    companion object {
        fun getNumString(num: Int): String {
            if (num < 10000) {
                return num.toString()
            } else {
                // Integer division truncates, so 15999 shows as "1 W" while 9999 stays "9999".
                return (num / 10000).toString() + " W"
            }
        }
    }
}
