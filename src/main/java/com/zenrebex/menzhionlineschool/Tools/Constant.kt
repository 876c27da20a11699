package com.zenrebex.menzhionlineschool.Tools

import com.lzy.okgo.callback.Callback
import com.lzy.okgo.request.base.Request

/** The requests sent so far, each with the callback that answers it. */
object Constant {
    @JvmField
    val RequstHashMap: MutableMap<Request<*, *>, Callback<*>> = HashMap()
}
