// Stand-in for the Aliyun short-video common module's ThreadUtils, which no registry serves: runs a task on the
// main thread (at once when called there).
package com.aliyun.svideo.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else main.post(task);
    }
}
