// Stand-in for the chat SDK's client (the SDK is not served): who is logged in is kept in the
// app's preferences, so it survives a restart as a chat client's login does. See README.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static EMClient instance;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private SharedPreferences prefs;

    public static synchronized EMClient getInstance() {
        if (instance == null) instance = new EMClient();
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
    }

    /**
     * Any non-empty name and password log in at once, and the callback runs before login returns;
     * the SDK checks them with its server and calls back on another thread.
     */
    public void login(String userName, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callBack.onError(1, "user name or password is empty");
            return;
        }
        prefs.edit().putString("user", userName).commit();
        chatManager.onLogin(userName);
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        prefs.edit().remove("user").commit();
        chatManager.onLogout();
        if (callBack != null) callBack.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    public String getCurrentUser() {
        return prefs == null ? null : prefs.getString("user", null);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
