/*
 * Streams a URL into a file in the given folder using the client OkGo holds, and reports progress,
 * success or failure to a FileCallBack. The call runs on OkHttp's worker threads, so every
 * callback is posted through a Handler on the main looper. One shared instance serves all
 * downloads.
 */
package com.zenrebex.menzhionlineschool.Tools.httpUtil

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads a file with the app's HTTP client into a folder, reporting to the callback on the main
 * thread.
 */
class OkHttpUtils private constructor() {

    companion object {
        private val INSTANCE = OkHttpUtils()

        /**
         * The context is not used; every call returns the same instance.
         */
        fun getInstance(context: Context): OkHttpUtils = INSTANCE
    }

    private val main = Handler(Looper.getMainLooper())

    fun downLoadFile(url: String, dirPath: String, callBack: FileCallBack) {
        val call = OkGo.getInstance().okHttpClient.newCall(Request.Builder().url(url).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callBack.onError(call, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A non-2xx status is turned into an IOException so that it reaches onError
                    // through the catch.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    val body = response.body()!!
                    // The file is named after the last path segment without its query, so
                    // .../b.apk?x=1 becomes b.apk. A URL ending in a slash gives "download", and
                    // an existing file with that name is overwritten.
                    val file = File(dirPath, url.substringAfterLast('/').substringBefore('?').ifEmpty { "download" })
                    val total = body.contentLength()
                    var done = 0L
                    var shown = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // contentLength is -1 when the length is unknown, which keeps
                                // progress at 0. With 2000 bytes in total, 1000 done gives 50.
                                // Only changed values are posted, so there are at most 101
                                // progress posts.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                if (percent != shown) {
                                    shown = percent
                                    main.post { callBack.onProgress(percent) }
                                }
                            }
                        }
                    }
                    main.post { callBack.onSuccess(listOf(file), file.absolutePath) }
                } catch (e: Exception) {
                    main.post { callBack.onError(call, e) }
                } finally {
                    // Closing the response in finally frees the connection on success and failure
                    // alike.
                    response.close()
                }
            }
        })
    }
}
