package com.zenrebex.menzhionlineschool.Tools.crash

import android.content.Context
import android.os.Build
import android.util.Log

/**
 * The app's handler of uncaught exceptions: logs the exception with the app and device it happened
 * on, then hands it to the handler that was there before.
 */
class GlobalCrashCapture private constructor() : Thread.UncaughtExceptionHandler {
    private var context: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    companion object {
        private const val TAG = "GlobalCrashCapture"
        private val INSTANCE = GlobalCrashCapture()

        @JvmStatic
        fun instance(): GlobalCrashCapture = INSTANCE
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        // once per process, so the handler never ends up after itself in the chain
        if (previous == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e(TAG, "crash in ${context?.packageName} on ${Build.MODEL} (SDK ${Build.VERSION.SDK_INT}), thread ${t.name}", e)
        previous?.uncaughtException(t, e)
    }
}
