/*
 * Manages the two app lists of a drag grid: the apps the user has chosen (selected = 1) and the
 * remaining ones (selected = 0), both stored through AppDao. A static block builds the defaults:
 * App1–App5 plus a "自定义" entry as chosen, and App6–App12 as not chosen. getManage hands out a
 * single shared instance. When no chosen rows are stored, getUserChannel wipes the table and
 * writes the defaults. getOtherChannel's empty case depends on the userExist flag that
 * getUserChannel sets, so calling getUserChannel first changes its result. Icons are not read back
 * from storage; init restores them from the app name.
 */
package com.example.yr.YRIMOM.widget.draggrid.bean;

import android.content.Context;
import android.database.SQLException;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.widget.draggrid.dao.AppDao;
import com.example.yr.YRIMOM.widget.draggrid.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppManage {

    /**
     * These default App objects are shared and mutable: saving them renumbers their orderId and
     * resets selected in place.
     */
    public static List<App> defaultUserChannels = new ArrayList<>();
    public static List<App> defaultOtherChannels = new ArrayList<>();
    public static AppManage appManage;
    private AppDao channelDao;
    /**
     * Set true only by getUserChannel when stored chosen rows exist, and never reset, so it stays
     * true for the life of the singleton.
     */
    private boolean userExist = false;
    static {
        App firstChannel = new App();
        firstChannel.setAppName("App1");
        firstChannel.setId(1);
        firstChannel.setOrderId(1);
        firstChannel.setSelected(1);
        firstChannel.setAppIcomResId(R.mipmap.ic_launcher);
        defaultUserChannels.add(firstChannel);
        App channelItem2 = new App();
        channelItem2.setAppName("App2");
        channelItem2.setId(2);
        channelItem2.setOrderId(2);
        channelItem2.setSelected(1);
        channelItem2.setAppIcomResId(R.mipmap.ic_launcher);
        defaultUserChannels.add(channelItem2);
        App channelItem3 = new App();
        channelItem3.setAppName("App3");
        channelItem3.setId(3);
        channelItem3.setOrderId(3);
        channelItem3.setSelected(1);
        channelItem3.setAppIcomResId(R.mipmap.ic_launcher);
        defaultUserChannels.add(channelItem3);
        App channelItem4 = new App();
        channelItem4.setAppName("App4");
        channelItem4.setId(4);
        channelItem4.setOrderId(4);
        channelItem4.setSelected(1);
        channelItem4.setAppIcomResId(R.mipmap.ic_launcher);
        defaultUserChannels.add(channelItem4);
        App channelItem5 = new App();
        channelItem5.setAppName("App5");
        channelItem5.setId(5);
        channelItem5.setOrderId(5);
        channelItem5.setSelected(1);
        channelItem5.setAppIcomResId(R.mipmap.ic_launcher);
        defaultUserChannels.add(channelItem5);
        App other = new App();
        other.setAppName("App6");
        other.setId(6);
        other.setOrderId(1);
        other.setSelected(0);
        other.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other);
        App other1 = new App();
        other1.setAppName("App7");
        other1.setId(7);
        other1.setOrderId(2);
        other1.setSelected(0);
        other1.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other1);
        App other2 = new App();
        other2.setAppName("App8");
        other2.setId(8);
        other2.setOrderId(3);
        other2.setSelected(0);
        other2.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other2);
        App other3= new App();
        other3.setAppName("App9");
        other3.setId(9);
        other3.setOrderId(4);
        other3.setSelected(0);
        other3.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other3);
        App other4= new App();
        other4.setAppName("App10");
        other4.setId(10);
        other4.setOrderId(5);
        other4.setSelected(0);
        other4.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other4);
        App other5 = new App();
        other5.setAppName("App11");
        other5.setId(11);
        other5.setOrderId(6);
        other5.setSelected(0);
        other5.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other5);
        App other6= new App();
        other6.setAppName("App12");
        other6.setId(12);
        other6.setOrderId(7);
        other6.setSelected(0);
        other6.setAppIcomResId(R.mipmap.ic_launcher);
        defaultOtherChannels.add(other6);
        App other7 = new App();
        // The "自定义" entry is added last with orderId 6 and the add icon. Saving renumbers by
        // position, so it is stored with orderId 5 (positions 0 to 5).
        other7.setAppName("自定义");
        other7.setId(13);
        other7.setOrderId(6);
        other7.setSelected(1);
        other7.setAppIcomResId(R.mipmap.index_icon_add);
        defaultUserChannels.add(other7);
    }

    private AppManage(SQLHelper dbHelper,Context context) throws SQLException {
        if (channelDao == null) {
            // The DAO is built from the helper's context; the constructor's context argument is
            // not used.
            channelDao = new AppDao(dbHelper.getContext());
        }
    }

    /**
     * The first call creates the instance; later calls return it and ignore their arguments.
     */
    public static AppManage getManage(SQLHelper dbHelper,Context context) throws SQLException {
        if (appManage == null) {
            appManage = new AppManage(dbHelper,context);
        }
        return appManage;
    }

    /**
     * 清除所有的频道
     */
    public void deleteAllChannel() {
        channelDao.clearFeedTable();
    }

    /**
     * 获取用户添加到应用列表
     */
    public List<App> getUserChannel() {
        List<App> apps ;
        // Each row is a column-name-to-string map, so "selected" is matched as the string "1" and
        // numbers are parsed back below.
        List<Map<String, String>> maps = channelDao.listCache("selected= ?", new String[]{"1"});
        // With no chosen rows stored, the table is reset to the defaults and the static list
        // itself is returned, with orderIds rewritten to 0..5.
        if (maps == null || maps.isEmpty()) {
            initDefaultChannel();
            apps = defaultUserChannels;
        }else {
            userExist = true;
            int size = maps.size();
            apps = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                App channel = new App();
                // Integer.valueOf throws NumberFormatException if a column is missing or not
                // numeric.
                channel.setId(Integer.valueOf(maps.get(i).get("id")));
                channel.setAppName(maps.get(i).get("appname"));
                channel.setOrderId(Integer.valueOf(maps.get(i).get("orderId")));
                channel.setSelected(Integer.valueOf(maps.get(i).get("selected")));
                // The rows read here carry no icon, so init assigns one from the app name.
                apps.add(init(channel));
            }
        }
        return apps;
    }

    /**
     * 获取未加入到自己的应用列表
     */
    public List<App> getOtherChannel() {
        List<App> apps = new ArrayList<>();
        List<Map<String, String>> maps = channelDao.listCache("selected= ?", new String[]{"0"});
        // With no unchosen rows stored, the defaults are returned only while userExist is false.
        // After stored chosen rows were found, the result is an empty list.
        if (maps == null || maps.isEmpty()) {
            if (!userExist) {
                apps = defaultOtherChannels;
            }
            return apps;
        }
        int size = maps.size();
        for (int i = 0; i < size; i++) {
            App local1 = new App();
            local1.setId(Integer.valueOf(maps.get(i).get("id")));
            local1.setAppName(maps.get(i).get("appname"));
            local1.setOrderId(Integer.valueOf(maps.get(i).get("orderId")));
            local1.setSelected(Integer.valueOf(maps.get(i).get("selected")));
            apps.add(init(local1));
        }
        return apps;
    }

    /**
     * 保存用户添加的应用列表
     */
    public void saveUserChannel(List<App> userAppList) {
        for (int i = 0; i < userAppList.size(); i++) {
            App channelItem = userAppList.get(i);
            // The orderId becomes the list position, so the stored order follows the list order;
            // for example, the third item gets orderId 2.
            channelItem.setOrderId(i);
            channelItem.setSelected(1);
            channelDao.addCache(channelItem);
        }
    }

    /**
     * 保存未加入到应用列表
     */
    public void saveOtherChannel(List<App> otherUserList) {
        for (int i = 0; i < otherUserList.size(); i++) {
            App channelItem = otherUserList.get(i);
            channelItem.setOrderId(i);
            channelItem.setSelected(0);
            channelDao.addCache(channelItem);
        }
    }

    private void initDefaultChannel() {
        // The table is cleared first so that it ends up holding only the default entries.
        deleteAllChannel();

        saveUserChannel(defaultUserChannels);
        saveOtherChannel(defaultOtherChannels);
    }
    //设置图标

    public App  init(App channelItem) {

            // App1–App12 all get ic_launcher, and any other name, "自定义" included, gets
            // index_icon_add. A null app name makes equals throw NullPointerException.
            if(channelItem.getAppName().equals("App1")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App2")) {
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App3")) {
            channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App4")) {
            channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App5")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App6")) {
            channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App7")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App8")) {
            channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App9")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App10")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App11")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);
            }else if(channelItem.getAppName().equals("App12")){
                channelItem.setAppIcomResId(R.mipmap.ic_launcher);

            }else {
                channelItem.setAppIcomResId(R.mipmap.index_icon_add);
            }

        return channelItem;
    }

}
