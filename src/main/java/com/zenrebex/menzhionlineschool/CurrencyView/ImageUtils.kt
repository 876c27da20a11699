/*
 * Prefixes every src=" attribute value in the given text with a path.
 */
package com.zenrebex.menzhionlineschool.CurrencyView

open class ImageUtils {
    companion object{
        /**
         * Splits the text on src=" and rejoins the pieces with src=" plus the path between them,
         * so 'a src="x' with path 'p/' gives 'a src="p/x'.
         */
        fun getAbsSource(source: String, path: String): String {
            val pic_data_list = source.split("src=\"")
            val buffer = StringBuilder()
            for (index in 0..pic_data_list.size-1){
                buffer.append(pic_data_list[index])
                if (index<pic_data_list.size-1){
                    buffer.append("src=\"")
                    buffer.append(path)
                }
            }
            val str = buffer.toString()
            return str
        }
    }
}
