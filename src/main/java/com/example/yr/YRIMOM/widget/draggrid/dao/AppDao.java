/*
 * Reads and writes the rows of the app grid through SQLHelper's database. Inserts take their
 * values from an App. Updates, deletes and queries take a where clause with ? placeholders plus an
 * argument array from the caller. Query results come back as maps from column name to string
 * value.
 */
package com.example.yr.YRIMOM.widget.draggrid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.example.yr.YRIMOM.widget.draggrid.bean.App;
import com.example.yr.YRIMOM.widget.draggrid.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app grid's rows in SQLHelper's table; every value goes in as a parameter.
 */
public class AppDao implements AppDaoInface {

    private final SQLHelper helper;

    public AppDao(Context context) {
        helper = new SQLHelper(context);
    }

    @Override
    public boolean addCache(App app) {
        ContentValues values = new ContentValues();
        // The app's own id goes into a plain column; the table's _id key is assigned by the
        // database.
        values.put(SQLHelper.ID, app.getId());
        values.put(SQLHelper.NAME, app.getAppName());
        values.put(SQLHelper.ORDERID, app.getOrderId());
        values.put(SQLHelper.SELECTED, app.getSelected());
        // insert returns -1 on failure, which is turned into false here.
        return helper.getWritableDatabase().insert(SQLHelper.TABLE_APP, null, values) != -1;
    }

    @Override
    public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
        // Returns true only when at least one row changed, so a where clause that matches nothing
        // gives false.
        return helper.getWritableDatabase().update(SQLHelper.TABLE_APP, values, whereClause, whereArgs) > 0;
    }

    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<>();
        // Passing null for the columns selects every column; the rows come back sorted by orderId.
        Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_APP, null, selection, selectionArgs, null, null, SQLHelper.ORDERID);
        while (cursor.moveToNext()) {
            list.add(row(cursor));
        }
        cursor.close();
        return list;
    }

    @Override
    public Map<String, String> viewCache(String selection, String[] selectionArgs) {
        // The limit "1" returns at most one matching row. With no sort order given, which row that
        // is is not fixed.
        Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_APP, null, selection, selectionArgs, null, null, null, "1");
        // With no match the result is an empty map, not null.
        Map<String, String> map = cursor.moveToFirst() ? row(cursor) : new HashMap<String, String>();
        cursor.close();
        return map;
    }

    @Override
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        // Returns true only when at least one row was removed.
        return helper.getWritableDatabase().delete(SQLHelper.TABLE_APP, whereClause, whereArgs) > 0;
    }

    @Override
    public void clearFeedTable() {
        // A null where clause deletes every row in the table.
        helper.getWritableDatabase().delete(SQLHelper.TABLE_APP, null, null);
    }

    private static Map<String, String> row(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Every column is read as a string, so numbers come back as text, such as "3" for
            // orderId 3; the map also holds _id.
            map.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return map;
    }
}
