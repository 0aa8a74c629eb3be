/*
 * Stores and looks up saved login-server records in the userloginserverinfo table of the database
 * opened by LoginDbOpenHelper. One instance is created when the class loads and takes its helper
 * from MyApplication.getInstance(), so MyApplication.onCreate must already have run by then.
 * Saving inserts a row. Deleting removes rows whose phone, loginName or code equals one given
 * string. Querying finds the first such row and copies its url and yrServerAddress into the shared
 * static fields of Constant.HTTP.
 */
package com.hyphenate.easeui.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.bean.Constant;

/**
 * 本地登陆数据库
 *
 */
public class LoginDBManager {
    static private LoginDBManager dbMgr = new LoginDBManager();
    private LoginDbOpenHelper dbHelper;

    private LoginDBManager(){
          dbHelper = LoginDbOpenHelper.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    public static synchronized LoginDBManager getInstance(){
        if(dbMgr == null){
            dbMgr = new LoginDBManager();
        }

        return dbMgr;
    }

    /**
     * 保存账号信息
     * @param loginName
     */
    public synchronized void saveUserLoginService(String loginName,String phone,String code,String url,String yrServerAddress){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("loginName", loginName);
            values.put("phone", phone);
            values.put("code", code);
            values.put("url", url);
            values.put("yrServerAddress",yrServerAddress);
            // Each call appends a new row; the table has no unique key, so saving the same account
            // twice leaves duplicate rows.
            db.insert("userloginserverinfo", null, values);
        }
    }

    public synchronized void delUserLoginService(String loginTv){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Three separate deletes, so a row goes if the string matches any one of the three
            // columns.
            db.delete("userloginserverinfo", "phone = ? ", new String[]{loginTv});
            db.delete("userloginserverinfo", "loginName = ? ", new String[]{loginTv});
            db.delete("userloginserverinfo", "code = ? ", new String[]{loginTv});
        }
    }

    public synchronized boolean queryUserLoginService(String loginTv){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isLogined=false;
        if (db.isOpen()) {
            String sql = "select * from userloginserverinfo where phone=? or code=? or loginName=?";
            String arg = String.valueOf(loginTv);
            // The same string is bound to all three placeholders, mirroring the three-column match
            // in delUserLoginService.
            Cursor cur = db.rawQuery(sql, new String[]{arg, arg, arg});
            // Only the first matching row is used, and the query sets no order, so with duplicates
            // the chosen row is not fixed.
            if(cur.moveToFirst()){
                String wt = cur.getString(cur.getColumnIndex("url"));
                String yr = cur.getString(cur.getColumnIndex("yrServerAddress"));

                // This is a global side effect: later HTTP code reading Constant.HTTP sees these
                // stored addresses after a successful lookup.
                Constant.HTTP.URL=wt;
                Constant.HTTP.yrServerAddress=yr;
                isLogined=true;
            }else{
                isLogined=false;
            }
            cur.close();
        }
        return isLogined;
    }
}
