// Stand-in for the Aliyun player UI module's download database, which cannot be had here: a SQLite
// database of the lectures downloaded.
package com.aliyun.vodplayerview.utils.database;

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
                db.execSQL("CREATE TABLE download (vid TEXT PRIMARY KEY, title TEXT, path TEXT, status INTEGER, progress INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The downloads that have finished. */
    public List<AliyunDownloadMediaInfo> selectCompletedList() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        String[] complete = {String.valueOf(AliyunDownloadMediaInfo.Status.Complete.ordinal())};
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT title FROM download WHERE status = ?", complete)) {
            while (c.moveToNext()) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setTitle(c.getString(0));
                list.add(info);
            }
        }
        return list;
    }
}
