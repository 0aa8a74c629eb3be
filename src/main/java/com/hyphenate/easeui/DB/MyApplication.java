/*
 * Application subclass that stores itself in a static field during onCreate and holds two
 * callbacks set by other code, a refreshRecenty and a NewMesgInterface. The static getters
 * dereference that field, so calling them before onCreate throws a NullPointerException, and each
 * returns null until its matching setter has been called.
 */
package com.hyphenate.easeui.DB;

import com.hyphenate.easeui.adapter.NewMesgInterface;
import com.hyphenate.easeui.adapter.refreshRecenty;
import com.marswin89.marsdaemon.DaemonApplication;
import com.marswin89.marsdaemon.DaemonConfigurations;

/**
 *
 *应用类，持有会话列表刷新和新消息的回调
 */
public class MyApplication extends DaemonApplication {

    private static MyApplication mAppApplication;
    private refreshRecenty mRefreshRecenty;
    private NewMesgInterface newMesgInterface;
    @Override
    public void onCreate() {
        super.onCreate();
        mAppApplication=this;
    }

    public static MyApplication getInstance() {
        return mAppApplication;
    }
    public void init(refreshRecenty mRefreshRecenty) {
        this.mRefreshRecenty = mRefreshRecenty;
    }
    public static refreshRecenty getRefreshRecenty() {
        return mAppApplication.mRefreshRecenty;
    }

    public void newMsg(NewMesgInterface newMesgInterface) {
        this.newMesgInterface = newMesgInterface;
    }
    public static NewMesgInterface newMsg() {
        return mAppApplication.newMesgInterface;
    }
    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // Returns null instead of any daemon configuration.
        return null;
    }
}
