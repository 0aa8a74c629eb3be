/*
 * Opens the local file workGroupUserInfoList.db at version 1 and, on first open, creates the
 * MyUserInfo table with eighteen TEXT columns. getInstance builds one shared helper lazily with
 * the application context, and closeDB closes that helper's database and clears it so the next
 * getInstance builds a new one.
 */
package com.hyphenate.easeui.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的数据
 *
 */
public class MyDbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static MyDbOpenHelper instance;

    private static final String MYUSERINFO_TABLE_CREATE = "CREATE TABLE MyUserInfo (sex TEXT, phone TEXT, roleName TEXT, code TEXT, entryTime TEXT, education TEXT, departmentName TEXT, nation TEXT, id TEXT, picpath TEXT, nickName TEXT, age TEXT, brithday TEXT,realName TEXT,departmentId TEXT,roleId TEXT,loginName TEXT,postTime TEXT);";

    /**
     * The constructor is public, so code can build helpers besides the shared instance; they open
     * the same file.
     */
    public MyDbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static MyDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDbOpenHelper(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
          db.execSQL(MYUSERINFO_TABLE_CREATE);
    }


    /**
     * With the version fixed at 1 this is not invoked; raising the version would leave the
     * existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static String getUserDatabaseName() {
        return "workGroupUserInfoList.db";
    }

    /**
     * This acts on the static instance, not on this object. MyDBManager keeps the helper it got
     * when it was created, so it keeps using that object after this call.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared even if closing failed, so the next getInstance call always creates a fresh
            // helper.
            instance = null;
        }
    }

}
