// Stand-in for the Aliyun player UI module's download listener (see AliyunDownloadManager); its calls come on
// the main thread.
package com.aliyun.vodplayerview.utils.download;

import com.aliyun.player.bean.ErrorCode;

import java.util.List;

public interface AliyunDownloadInfoListener {
    /** The qualities a prepared video offers. */
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    void onStart(AliyunDownloadMediaInfo info);

    /** Percent. */
    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, ErrorCode code, String msg, String requestId);

    /** Queued behind the most downloads allowed at once. */
    void onWait(AliyunDownloadMediaInfo info);

    void onFileProgress(AliyunDownloadMediaInfo info);

    void onDeleteAll();

    void onDelete(AliyunDownloadMediaInfo info);

    void onAdd(AliyunDownloadMediaInfo info);
}
