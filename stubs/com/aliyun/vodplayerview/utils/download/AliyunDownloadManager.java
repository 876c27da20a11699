// Stand-in for the Aliyun player UI module's download manager, which cannot be had here.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private final Context context;

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager(context.getApplicationContext());
        return instance;
    }
}
