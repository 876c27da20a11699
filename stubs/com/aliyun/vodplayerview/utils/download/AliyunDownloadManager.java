// Stand-in for the Aliyun player UI module's download manager, which cannot be had here.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private final Context context;
    private final ConcurrentLinkedQueue<AliyunDownloadMediaInfo> downloading = new ConcurrentLinkedQueue<>();

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager(context.getApplicationContext());
        return instance;
    }

    /** The downloads under way. */
    public ConcurrentLinkedQueue<AliyunDownloadMediaInfo> getDownloadingList() {
        return downloading;
    }

    /** Stops the given downloads: they are no longer under way. */
    public void stopDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        downloading.removeAll(infos);
    }
}
