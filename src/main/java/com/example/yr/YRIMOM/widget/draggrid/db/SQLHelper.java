package com.example.yr.YRIMOM.widget.draggrid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the work screen's app grid: one row an app, with its order and whether the user
 * has chosen it (selected 1) or not (0).
 */
public class SQLHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "app.db";
    public static final int VERSION = 1;
    public static final String TABLE_APP = "app";
    public static final String ID = "id";
    public static final String NAME = "appname";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";

    private final Context context;

    public SQLHelper(Context context) {
        // onCreate runs only when app.db does not exist yet. Existing databases keep their schema
        // while VERSION stays 1.
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key. The id column is not unique, so the same app can be inserted twice.
        db.execSQL("create table if not exists " + TABLE_APP + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ID + " INTEGER, " + NAME + " TEXT, " + ORDERID + " INTEGER, " + SELECTED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
