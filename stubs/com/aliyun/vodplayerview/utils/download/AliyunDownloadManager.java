// Stand-in for the Aliyun player UI module's download manager, which cannot be had here. Preparing a video asks
// the stand-in video service (VodService) for its qualities; a started download fetches that quality's file into
// the download folder on a worker thread, at most maxNum at once (the rest wait), keeps its state in
// DatabaseManager and reports to the listener on the main thread.
package com.aliyun.vodplayerview.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.utils.VodService;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadingList downloading = new DownloadingList();
    private final List<AliyunDownloadMediaInfo> waiting = new ArrayList<>();
    private String downloadDir;
    private String encryptFilePath;
    private int maxNum = 3;
    private AliyunDownloadInfoListener listener;

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) instance = new AliyunDownloadManager(context.getApplicationContext());
        return instance;
    }

    /**
     * The path is stored and never read here, so each file is saved as the service sends it,
     * whereas the Aliyun download manager uses the encryption file to encrypt what it downloads.
     */
    public void setEncryptFilePath(String path) {
        encryptFilePath = path;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public void setMaxNum(int max) {
        maxNum = max;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        this.listener = listener;
    }

    /** Asks for the video's qualities; onPrepared lists them, or onError tells why not. */
    public void prepareDownload(final VidSts sts, final String courseId, final String columnName, final String lectureId) {
        new Thread(() -> {
            try {
                JSONObject info = VodService.playInfo(sts);
                JSONArray list = info.getJSONArray("list");
                List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject one = list.getJSONObject(i);
                    AliyunDownloadMediaInfo media = new AliyunDownloadMediaInfo();
                    media.setVid(sts.getVid());
                    media.setTitle(info.getString("title"));
                    media.setQuality(one.getString("quality"));
                    media.setSize(one.getLong("size"));
                    media.setUrl(one.getString("url"));
                    media.setCourseId(courseId == null ? "" : courseId);
                    media.setColumnName(columnName == null ? "" : columnName);
                    media.setLectureId(lectureId == null ? "" : lectureId);
                    infos.add(media);
                }
                main.post(() -> {
                    if (listener != null) listener.onPrepared(infos);
                });
            } catch (Exception e) {
                AliyunDownloadMediaInfo media = new AliyunDownloadMediaInfo();
                media.setVid(sts.getVid());
                failed(media, e);
            }
        }).start();
    }

    /** Downloads the prepared quality, or queues it while maxNum downloads are under way. */
    public void startDownload(AliyunDownloadMediaInfo info) {
        info.stopped = false;
        if (downloading.size() >= maxNum) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            DatabaseManager.getInstance().save(info);
            waiting.add(info);
            if (listener != null) listener.onWait(info);
            return;
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        info.setSavePath(new File(downloadDir, info.getVid() + "_" + info.getQuality() + ".mp4").getPath());
        DatabaseManager.getInstance().save(info);
        downloading.add(info);
        if (listener != null) listener.onStart(info);
        new Thread(() -> {
            try {
                VodService.download(info.getUrl(), new File(info.getSavePath()), read -> {
                    int percent = info.getSize() > 0 ? (int) Math.min(100, read * 100 / info.getSize()) : 100;
                    if (percent != info.getProgress()) {
                        info.setProgress(percent);
                        main.post(() -> {
                            if (listener != null) listener.onProgress(info, percent);
                        });
                    }
                    return !info.stopped;
                });
                main.post(() -> {
                    info.setProgress(100);
                    info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
                    DatabaseManager.getInstance().save(info);
                    downloading.remove(info);
                    if (listener != null) listener.onCompletion(info);
                    next();
                });
            } catch (Exception e) {
                if (info.stopped) return;
                downloading.remove(info);
                failed(info, e);
                main.post(this::next);
            }
        }).start();
    }

    private void next() {
        if (!waiting.isEmpty() && downloading.size() < maxNum) startDownload(waiting.remove(0));
    }

    private void failed(AliyunDownloadMediaInfo info, Exception e) {
        main.post(() -> {
            if (info.getSize() > 0) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Error);
                DatabaseManager.getInstance().save(info);
            }
            // Every failure here, whatever its cause, reports the same code with the exception's
            // message and a null request id, whereas the Aliyun SDK reports an error code that
            // fits each failure.
            if (listener != null) listener.onError(info, ErrorCode.ERROR_SERVER_VOD_UNKNOWN, String.valueOf(e.getMessage()), null);
        });
    }

    /** The downloads under way. */
    public DownloadingList getDownloadingList() {
        return downloading;
    }

    /** Stops the given downloads: they are no longer under way, and keep what they have fetched. */
    public void stopDownloads(Collection<AliyunDownloadMediaInfo> infos) {
        for (Iterator<AliyunDownloadMediaInfo> it = new ArrayList<>(infos).iterator(); it.hasNext(); ) {
            AliyunDownloadMediaInfo info = it.next();
            info.stopped = true;
            info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
            DatabaseManager.getInstance().save(info);
            downloading.remove(info);
            if (listener != null) listener.onStop(info);
        }
    }

    /** The downloads under way, also readable by index. */
    public static class DownloadingList extends ConcurrentLinkedQueue<AliyunDownloadMediaInfo> {
        public AliyunDownloadMediaInfo get(int index) {
            return new ArrayList<>(this).get(index);
        }
    }
}
