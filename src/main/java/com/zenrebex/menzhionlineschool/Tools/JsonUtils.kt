package com.zenrebex.menzhionlineschool.Tools

object JsonUtils {
    /** The key's value as text (an array or object as its JSON); "" for empty or missing. */
    fun getJsonString(json: String?, key: String): String {
        if (json.isNullOrEmpty()) return ""
        return json.toJsonObject().optString(key)
    }
}
