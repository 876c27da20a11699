// Stand-in for the Aliyun player UI module's download database, which cannot be had here: a SQLite
// database of the lectures downloaded.
package com.aliyun.vodplayerview.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
}
