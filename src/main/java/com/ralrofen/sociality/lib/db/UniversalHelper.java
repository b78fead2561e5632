/*
 * Opens a SQLite database file whose user table, created on first open, holds an integer pid key
 * and a text data column. UniversalDao reaches the database only through this helper.
 */
package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据工具辅助类
 */
public class UniversalHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "positivesingles.db";

    private static final int VERSION = 1;

    public UniversalHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (pid integer primary key,data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
