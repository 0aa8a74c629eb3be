/*
 * Opens the local file Login_workGroup.db at version 1 and, on first open, creates its one table
 * userloginserverinfo with five TEXT columns. getInstance builds one shared helper lazily and is
 * not synchronized.
 */
package com.hyphenate.easeui.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录本地数据
 */
public class LoginDbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static LoginDbOpenHelper instance;

    private static final String USER_LOGIN_SERVER = "CREATE TABLE userloginserverinfo (loginName TEXT, phone TEXT, code TEXT, yrServerAddress TEXT, url TEXT);";

    private LoginDbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static LoginDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper does not hold on to a
            // shorter-lived context.
            instance = new LoginDbOpenHelper(context.getApplicationContext());
        }

        return instance;
    }

    private static String getUserDatabaseName() {
        return "Login_workGroup.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_LOGIN_SERVER);
    }


    /**
     * With the version fixed at 1, this is not invoked; raising the version runs this empty body
     * and leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
