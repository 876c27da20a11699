package com.zenrebex.menzhionlineschool.Tools

import com.google.gson.Gson

/**
 * The value of a key of a JSON object text, as text (an array or object as its JSON).
 */
object JsonUtils {
    fun getJsonString(json: String?, key: String): String = json!!.getJsonString(key)

    /** The JSON text read into an object of the class. */
    fun <T> parseByGson(json: String?, type: Class<T>): T = Gson().fromJson(json, type)
}

/** Two-argument forms of the String extensions in StringHelper.kt. */
fun getJsonString(json: String?, key: String): String = json!!.getJsonString(key)

fun getInt(json: String?, key: String): Int = json!!.getInt(key)
fun string2Double(json: String?, key: String): Double = json!!.string2Double(key)
