/*
 * Sets up the app process at start and keeps a local "recent contacts" table in step with chat
 * messages. onCreate initialises shared preferences, the image loader and the IM helper, then
 * hands two callbacks to inherited methods: one keyed on a message's sender (single chats only),
 * one on its recipient. Each callback ignores messages with a "pic" or "url" attribute. If the
 * other party is already in the contact table, it re-saves them to the recent list. If not, it
 * fetches the profile from the server, then saves both a contact and a recent entry. The class
 * also supplies two daemon process configurations and creates its SQLHelper lazily.
 */
package com.example.yr.YRIMOM.widget.draggrid.app;

import Utils.GsonUtils;
import Utils.SharedPreferencesUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.yr.YRIMOM.db.DemoDBManager;
import com.example.yr.YRIMOM.demo.Receiver1;
import com.example.yr.YRIMOM.demo.Receiver2;
import com.example.yr.YRIMOM.demo.Service1;
import com.example.yr.YRIMOM.demo.Service2;
import com.example.yr.YRIMOM.update.ApplicationUtils;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.example.yr.YRIMOM.widget.draggrid.db.SQLHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.MyDBManager;
import com.hyphenate.easeui.adapter.NewMesgInterface;
import com.hyphenate.easeui.adapter.refreshRecenty;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;
import com.hyphenate.easeui.bean.UserSingleInfo;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import volley.HTTPUtils;
import volley.VolleyListener;

public class AppApplication extends ApplicationUtils {

    /**
     * Assigned in onCreate and used as the context for the sender-side HTTP request, so it is null
     * until onCreate has run.
     */
    public static Context applicationContext;
    /**
     * Single instance assigned in onCreate; getInstance and getApp both return it, and
     * getSQLHelper builds its helper from it.
     */
    private static AppApplication mAppApplication;
    /**
     * Created lazily by getSQLHelper and closed in onTerminate only if it was ever created.
     */
    private SQLHelper sqlHelper;
    /**
     * Public static login flag, reachable directly or through isMyLogin/setIsMyLogin.
     */
    public static boolean isMyLogin = false;
    public static String currentUserNick = "";
    // login user name
    public final String PREF_USERNAME = "username";


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that the callbacks registered below can read the stored login through
        // getCurrentUserInfo when they build server requests.
        SharedPreferencesUtils.init(this);
        mAppApplication = this;
        MultiDex.install(this);

        // Must be assigned before DemoHelper.init and the callbacks below, which read this static
        // field.
        applicationContext = this;


        // The ImageLoader singleton has to be configured before any getInstance use, including
        // clearAppCache.
        initImageLoader(getApplicationContext());


        DemoHelper.getInstance().init(applicationContext);

        /**
         * 改变用户列表（最近列表）中的内容
         */
        initRecentlyList();

        // Listens for Constant.Broadcast.NewMessage; the receiver only logs the action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.Broadcast.NewMessage);
        registerReceiver(mReceiver, filter);

        /**
         * 获取服务器消息
         *
         */
        getNewMsg();
    }

    @Override
    public Context getApplicationConext() {
        return this;
    }

    @Override
    public String wtUpdateAgentUrl() {
        return Constant.HTTP.upDataVersion;
    }

    /**
     * Returns null for the update path URL; only the agent URL is supplied.
     */
    @Override
    public String wtUpdatePathUrl() {
        return null;
    }

    /**
     * Callback registered through the inherited newMsg; it keys on the sender (getFrom) and acts
     * only when the chat type is Chat, so other chat types are ignored.
     */
    private void  getNewMsg() {
        newMsg(new NewMesgInterface() {
            @Override
            public void newNewsInterface(final EMMessage currentEMMsgObj) {
                EMMessage.ChatType chatType = currentEMMsgObj.getChatType();
                if (chatType == EMMessage.ChatType.Chat) {

                    /**
                     * 设置最近列表中的内容
                     */
                    String picUrl = currentEMMsgObj.getStringAttribute("pic", null);
                    String linkUrl = currentEMMsgObj.getStringAttribute("url", null);

                    // Only messages with neither a "pic" nor a "url" attribute update the recent
                    // list; a message with either one is skipped.
                    if (picUrl == null && linkUrl == null) {



						/*
                        先判断是已经存在在联系人表中，
						如果已经存在，从联系人表中获取这个人，并保存到最近列表中
						 */

                        UserSingleInfo.DataBean currentContactUser = MyDBManager.getInstance().getMyContact(currentEMMsgObj.getFrom());

                        // Sender unknown locally: look them up on the server by login name,
                        // passing the current user's id and loginCode from the stored login as
                        // request parameters.
                        if (currentContactUser == null) {

                            Map<String, String> map = new HashMap<>();
                            UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                            map.put("userId", currentUserInfo.getData().getId() + "");
                            map.put("loginCode", currentUserInfo.getData().getLoginCode());
                            map.put("loginName", currentEMMsgObj.getFrom());
                            HTTPUtils.post(applicationContext, Constant.HTTP.URL + Constant.HTTP.USER_LOADBYNAME, map, new VolleyListener() {
                                @Override
                                public void onResponse(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);

                                        // The body is parsed twice, once as a JSONObject to read
                                        // "status" and again by Gson into UserSingleInfo. Nothing
                                        // is saved when status is false or a JSONException occurs,
                                        // and onErrorResponse is empty, so a failed request leaves
                                        // the lists unchanged.
                                        if (jsonObject.getBoolean("status")) {

                                            UserSingleInfo info = GsonUtils.parseJSON(result, UserSingleInfo.class);
                                            /**
                                             * 保存到最近列表中
                                             */
                                            MyDBManager.getInstance().deleteContact(info.getData().getLoginName());
                                            MyDBManager.getInstance().saveContact(info);
                                            DemoDBManager.getInstance().saveRecentlyContact(info.getData());

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            });

                        } else {
                            /**
                             * 保存到最近列表中
                             */
                            DemoDBManager.getInstance().deleteRecentlyContact(currentEMMsgObj.getFrom());
                            DemoDBManager.getInstance().saveRecentlyContact(currentContactUser);

                        }

                    }
                }
            }
        });
    }

    /**
     * Recipient-side counterpart of getNewMsg, registered through the inherited init. It keys on
     * getTo and does not check the chat type.
     */
    private void initRecentlyList() {
        init(new refreshRecenty() {
            @Override
            public void refreshRecently(EMMessage currentEMMsgObj) {

                /**
                 * 设置最近列表中的内容
                 */
                String picUrl = currentEMMsgObj.getStringAttribute("pic", null);
                String linkUrl = currentEMMsgObj.getStringAttribute("url", null);
                if (picUrl == null && linkUrl == null) {

                    // The recipient's recent entry is removed before any lookup. In the
                    // unknown-recipient branch, it comes back only if the server answers with
                    // status true.
                    DemoDBManager.getInstance().deleteRecentlyContact(currentEMMsgObj.getTo());
					/*
					先判断是已经存在在联系人表中，
					如果已经存在，从联系人表中获取这个人，并保存到最近列表中
					 */

                    UserSingleInfo.DataBean currentContactUser = MyDBManager.getInstance().getMyContact(currentEMMsgObj.getTo());
                    if (currentContactUser == null) {
                        Map<String, String> map = new HashMap<>();
                        UserLoginInfo currentUserInfo = SharedPreferencesUtils.getCurrentUserInfo();
                        map.put("userId", currentUserInfo.getData().getId() + "");
                        map.put("loginCode", currentUserInfo.getData().getLoginCode());
                        map.put("loginName", currentEMMsgObj.getTo());
                        // Same server lookup as in getNewMsg, but by the recipient's login name
                        // and with getApplicationContext() as the context.
                        HTTPUtils.post(getApplicationContext(), Constant.HTTP.URL + Constant.HTTP.USER_LOADBYNAME, map, new VolleyListener() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    if (jsonObject.getBoolean("status")) {

                                        UserSingleInfo info = GsonUtils.parseJSON(result, UserSingleInfo.class);
                                        /**
                                         * 保存到最近列表中
                                         */
                                        MyDBManager.getInstance().deleteContact(info.getData().getLoginName());
                                        MyDBManager.getInstance().saveContact(info);
                                        DemoDBManager.getInstance().saveRecentlyContact(info.getData());

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });

                    } else {
                        /**
                         * 保存到最近列表中
                         */
                        DemoDBManager.getInstance().deleteRecentlyContact(currentEMMsgObj.getTo());
                        DemoDBManager.getInstance().saveRecentlyContact(currentContactUser);

                    }


                }
            }
        });
    }

    public static boolean isMyLogin() {
        return isMyLogin;
    }

    public static void setIsMyLogin(boolean isLogin) {
        isMyLogin = isLogin;
    }

    /**
     * Returns the same instance as getApp; both are null before onCreate.
     */
    public static AppApplication getInstance() {
        return mAppApplication;
    }


    public static AppApplication getApp() {
        return mAppApplication;
    }

    /**
     * Lazy creation from the static instance, so this relies on onCreate having run; later calls
     * reuse the same helper.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null)
            sqlHelper = new SQLHelper(mAppApplication);
        return sqlHelper;
    }

    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTerminate() {
        if (sqlHelper != null)
            sqlHelper.close();
        super.onTerminate();
    }

    /**
     * Clears both the memory and the disk cache of the loader set up in initImageLoader.
     */
    public void clearAppCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Thread priority is Thread.NORM_PRIORITY - 2 = 5 - 2 = 3. The disk cache is 50 * 1024 * 1024
     * = 52,428,800 bytes, with file names taken from MD5 hashes. LIFO order serves the newest
     * request first, and only one decoded size per image is kept in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.discCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }




    @Override
    public void attachBaseContextByDaemon(Context base) {
        super.attachBaseContextByDaemon(base);
    }

    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // Each configuration pairs a process name with a service class and a receiver class, given
        // by canonical name.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.example.administrator.workgroup:process1",
                Service1.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.example.administrator.workgroup:process2",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        // The listener's three callbacks have empty bodies, so daemon events trigger nothing here.
        DaemonConfigurations.DaemonListener listener = new MyDaemonListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    class MyDaemonListener implements DaemonConfigurations.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
        }
    }

    /**
     * Registered in onCreate for the new-message action; it logs the action under an empty tag and
     * does nothing else.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("", intent.getAction());

        }
    };
}
