/*
 * Saves and reads back a user's profile in the MyUserInfo table of the database opened by
 * MyDbOpenHelper. As with LoginDBManager, one instance is created when the class loads and takes
 * its helper from MyApplication, so the application must be created first. saveContact flattens
 * UserSingleInfo.getData() into one row, getMyContact turns the first row with a given loginName
 * into a new DataBean or returns null, and deleteContact removes every row with that loginName.
 */
package com.hyphenate.easeui.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.bean.UserSingleInfo;

/**
 * 本地保存用户信息
 *
 */
public class MyDBManager {
    static private MyDBManager dbMgr = new MyDBManager();
    private MyDbOpenHelper dbHelper;

    private MyDBManager(){
         dbHelper = MyDbOpenHelper.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    public static synchronized MyDBManager getInstance(){
        if(dbMgr == null){
            dbMgr = new MyDBManager();
        }

        return dbMgr;
    }

    /**
     * 保存用户信息
     * @param userInfo
     */
    public synchronized void saveContact(UserSingleInfo userInfo){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
         // SQLite binds the boolean as 1 or 0, and the TEXT column keeps it as the text "1" or
         // "0", which getMyContact compares against "1".
         values.put("sex", userInfo.getData().isSex());
        values.put("phone", userInfo.getData().getPhone());
        values.put("roleName", userInfo.getData().getRoleName());
        values.put("code", userInfo.getData().getCode());
        values.put("entryTime", userInfo.getData().getEntryTime());
         values.put("education", userInfo.getData().getEducation());
        values.put("departmentName", userInfo.getData().getDepartmentName());
        values.put("nation", userInfo.getData().getNation());
        values.put("id", userInfo.getData().getId());
         values.put("picpath", userInfo.getData().getPicPath());
        values.put("age", userInfo.getData().getAge());
        values.put("brithday", userInfo.getData().getBrithday());
         values.put("realName", userInfo.getData().getRealName());
        values.put("departmentId", userInfo.getData().getDepartmentId());
        values.put("roleId", userInfo.getData().getRoleId());
        values.put("loginName", userInfo.getData().getLoginName());
        values.put("postTime", userInfo.getData().getPostTime());
        // No unique key exists, so saving the same user again adds another row; getMyContact then
        // reads only the first one and deleteContact removes them all.
        db.insert("MyUserInfo", null, values);
    }

    public synchronized void deleteContact(String loginName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("MyUserInfo", "loginName=?", new String[] { loginName });
    }

    public synchronized UserSingleInfo.DataBean getMyContact(String contactLoginName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UserSingleInfo.DataBean userSingleInfo =null;
        String selection = "loginName=?";
        String[] selectionArgs = { contactLoginName };
        // Passing null for the columns selects every column, so the getColumnIndex lookups below
        // find every name in the table.
        Cursor cursor = db.query("MyUserInfo", null, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
                // The sex flag is stored as "1" for true.
                boolean sex = "1".equals(cursor.getString(cursor.getColumnIndex("sex")));
                 String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String rolename = cursor.getString(cursor.getColumnIndex("roleName"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                // Numeric fields live in TEXT columns; getLong and getInt convert the stored text,
                // for example "25" gives 25 for age.
                long entrytime = cursor.getLong(cursor.getColumnIndex("entryTime"));
                String education = cursor.getString(cursor.getColumnIndex("education"));
                String departmentname = cursor.getString(cursor.getColumnIndex("departmentName"));
                String nation = cursor.getString(cursor.getColumnIndex("nation"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String picpath = cursor.getString(cursor.getColumnIndex("picpath"));
                // saveContact never writes nickName, so for rows saved here this is null.
                String nickname = cursor.getString(cursor.getColumnIndex("nickName"));
                int age = cursor.getInt(cursor.getColumnIndex("age"));
                long brithday = cursor.getLong(cursor.getColumnIndex("brithday"));
                String realname = cursor.getString(cursor.getColumnIndex("realName"));
                int departmentid = cursor.getInt(cursor.getColumnIndex("departmentId"));
                int roleid = cursor.getInt(cursor.getColumnIndex("roleId"));
                String loginName = cursor.getString(cursor.getColumnIndex("loginName"));
                String postTime = cursor.getString(cursor.getColumnIndex("postTime"));

                // Arguments are positional and must follow the DataBean constructor order; the
                // first one is always the literal false, not a stored value.
                userSingleInfo=new UserSingleInfo.DataBean( false,
                         sex,
                         phone,
                         rolename,
                        code,
                         entrytime,
                        education,
                        departmentname,
                        nation,
                        id,
                         picpath,
                        nickname,
                        age,
                        brithday,
                        realname,
                        departmentid,
                        roleid,
                        loginName,
                         postTime);
            }
        // The cursor is closed whether or not a row matched, and the result stays null when none
        // did.
        cursor.close();
        return userSingleInfo;
    }
}
