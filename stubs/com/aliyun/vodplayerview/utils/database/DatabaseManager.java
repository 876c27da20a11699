// Stand-in for the Aliyun player UI module's download database, which cannot be had here: a SQLite
// database of the lectures downloaded, one row per video and quality with its state.
package com.aliyun.vodplayerview.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private SQLiteOpenHelper helper;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void createDataBase(Context context) {
        helper = new SQLiteOpenHelper(context, "aliyun_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download (vid TEXT, quality TEXT, title TEXT, size INTEGER, path TEXT, status TEXT, "
                        + "progress INTEGER, url TEXT, courseId TEXT, columnName TEXT, lectureId TEXT, PRIMARY KEY (vid, quality))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Records the download, or its new state. */
    public void save(AliyunDownloadMediaInfo info) {
        ContentValues row = new ContentValues();
        row.put("vid", info.getVid());
        row.put("quality", info.getQuality());
        row.put("title", info.getTitle());
        row.put("size", info.getSize());
        row.put("path", info.getSavePath());
        row.put("status", info.getStatus().name());
        row.put("progress", info.getProgress());
        row.put("url", info.getUrl());
        row.put("courseId", info.getCourseId());
        row.put("columnName", info.getColumnName());
        row.put("lectureId", info.getLectureId());
        helper.getWritableDatabase().insertWithOnConflict("download", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(AliyunDownloadMediaInfo info) {
        helper.getWritableDatabase().delete("download", "vid = ? AND quality = ?", new String[]{info.getVid(), info.getQuality()});
    }

    /** Under way or waiting. */
    public List<AliyunDownloadMediaInfo> selectDownloadingList() {
        return select(AliyunDownloadMediaInfo.Status.Start, AliyunDownloadMediaInfo.Status.Wait);
    }

    public List<AliyunDownloadMediaInfo> selectStopedList() {
        return select(AliyunDownloadMediaInfo.Status.Stop);
    }

    public List<AliyunDownloadMediaInfo> selectCompletedList() {
        return select(AliyunDownloadMediaInfo.Status.Complete);
    }

    private List<AliyunDownloadMediaInfo> select(AliyunDownloadMediaInfo.Status... states) {
        List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
        for (AliyunDownloadMediaInfo.Status state : states) {
            try (Cursor c = helper.getReadableDatabase().query("download", null, "status = ?", new String[]{state.name()}, null, null, null)) {
                while (c.moveToNext()) {
                    AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                    info.setVid(c.getString(c.getColumnIndexOrThrow("vid")));
                    info.setQuality(c.getString(c.getColumnIndexOrThrow("quality")));
                    info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                    info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                    info.setSavePath(c.getString(c.getColumnIndexOrThrow("path")));
                    info.setStatus(state);
                    info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                    info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                    info.setCourseId(c.getString(c.getColumnIndexOrThrow("courseId")));
                    info.setColumnName(c.getString(c.getColumnIndexOrThrow("columnName")));
                    info.setLectureId(c.getString(c.getColumnIndexOrThrow("lectureId")));
                    infos.add(info);
                }
            }
        }
        return infos;
    }
}
