/*
 * Keeps one SQLite database per chat user, holding a single table of recent contacts. getInstance
 * creates the shared instance lazily, naming the file after DemoHelper's current user at that
 * moment. closeDB closes it and clears the instance, so the next getInstance opens the database of
 * whoever is current then. The write methods are synchronized on the instance, and the static ones
 * on the class.
 */
package com.example.yr.YRIMOM.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.hyphenate.easeui.DB.MyApplication;
import com.hyphenate.easeui.bean.UserSingleInfo;

/**
 * The logged-in chat user's own database: the recent contacts list. closeDB lets the next user
 * open theirs.
 */
public class DemoDBManager {

    private static DemoDBManager dbMgr;
    private final SQLiteOpenHelper dbHelper;

    private DemoDBManager(Context context, String userName) {
        // The file is the user name followed by _demo.db, at version 1. onUpgrade does nothing, so
        // raising the version would keep the old table unchanged.
        dbHelper = new SQLiteOpenHelper(context, userName + "_demo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has no key or unique constraint; deletes match rows by loginName.
                db.execSQL("CREATE TABLE recently (loginName TEXT, realName TEXT, picPath TEXT, phone TEXT, id INTEGER);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DemoDBManager getInstance() {
        if (dbMgr == null) {
            // The user name is fixed here once. Switching users needs closeDB first, or the old
            // database stays in use.
            dbMgr = new DemoDBManager(MyApplication.getInstance().getApplicationContext(), DemoHelper.getInstance().getCurrentUserName());
        }
        return dbMgr;
    }

    public synchronized void saveRecentlyContact(UserSingleInfo.DataBean user) {
        ContentValues values = new ContentValues();
        values.put("loginName", user.getLoginName());
        values.put("realName", user.getRealName());
        values.put("picPath", user.getPicPath());
        values.put("phone", user.getPhone());
        values.put("id", user.getId());
        // Each call adds a new row. A user saved twice appears twice until deleteRecentlyContact
        // removes every row with that loginName.
        dbHelper.getWritableDatabase().insert("recently", null, values);
    }

    public synchronized void deleteRecentlyContact(String loginName) {
        dbHelper.getWritableDatabase().delete("recently", "loginName = ?", new String[]{loginName});
    }

    public static synchronized void closeDB() {
        if (dbMgr != null) {
            // Closing the helper and clearing dbMgr together means the next getInstance builds a
            // fresh helper.
            dbMgr.dbHelper.close();
            dbMgr = null;
        }
    }
}
