// Stand-in for the Aliyun player UI module's download data provider (see AliyunDownloadManager): the app keeps
// the one instance and reads its downloads through DatabaseManager.
package com.aliyun.vodplayerview.view.download;

import android.content.Context;

public class DownloadDataProvider {
    private static DownloadDataProvider instance;

    private DownloadDataProvider() {
    }

    public static synchronized DownloadDataProvider getSingleton(Context context) {
        if (instance == null) instance = new DownloadDataProvider();
        return instance;
    }
}
