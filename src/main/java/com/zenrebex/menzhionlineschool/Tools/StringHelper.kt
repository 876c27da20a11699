/*
 * Extension functions that treat a String as JSON text and pull typed fields out of it, parsing
 * through NBS-instrumented org.json objects or, for whole-object binding, fastjson. The key
 * getters and container builders return "", 0, false or an empty container for an empty receiver.
 * Otherwise org.json's getString, getInt and getBoolean throw JSONException when the key is
 * absent.
 */
package com.zenrebex.menzhionlineschool.Tools

import com.alibaba.fastjson.JSON
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

import org.json.JSONArray
import org.json.JSONObject

fun String.getJsonString(key: String): String {
    if (this.equals(""))
        return ""
    return (this.toJsonObject().getString(key))
}

fun String.getInt(key: String): Int {
    if (this.equals(""))
        return 0
    return (this.toJsonObject().getInt(key))
}

fun String.getJsonBoolean(key: String): Boolean {
    if (this.equals(""))
        return false

    return this.toJsonObject().getBoolean(key)
}

fun String.toJsonArray(): JSONArray{
    if (this.equals(""))
        return JSONArray()
    return NBSJSONArrayInstrumentation.init(this)
}

fun String.toJsonObject(): JSONObject {
    if (this.equals(""))
        return JSONObject()
    return NBSJSONObjectInstrumentation.init(this)
}

fun <T> String.json2Object(clazz: Class<T>): T {
    return JSON.parseObject(this, clazz)
}

fun String.string2Int(key: String): Int {
    var res=0
    if (this.length!=0){
        // Reading the field as text lets a JSON null, which getString renders as "null", map to 0;
        // {"n":"12"} gives 12, and text like "1.5" throws NumberFormatException.
        if (this.getJsonString(key).length!=0&&!this.getJsonString(key).equals("null")){
            res=Integer.parseInt(this.getJsonString(key))

        }
    }
    return res

}
fun String.string2Double(key:String):Double{
    if (this.length!=0){
        // Same text check as string2Int, so {"p":"3.5"} gives 3.5 and a missing-like value gives
        // 0.0.
        if (this.getJsonString(key).length!=0&&!this.getJsonString(key).equals("null")){
            return java.lang.Double.parseDouble(this.getJsonString(key))
        }
    }
    return 0.0
}
