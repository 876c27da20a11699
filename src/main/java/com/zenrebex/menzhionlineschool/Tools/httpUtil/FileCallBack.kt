package com.zenrebex.menzhionlineschool.Tools.httpUtil

import okhttp3.Call
import java.io.File

/**
 * Steps of a download through OkHttpUtils, on the main thread: progress in percent, then the file or
 * the failure.
 */
abstract class FileCallBack {
    abstract fun onSuccess(file: List<File>, response: String)

    abstract fun onProgress(progress: Int)

    abstract fun onError(call: Call, e: Exception)
}
