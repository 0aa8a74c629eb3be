/*
 * A process-wide singleton between the app and the chat client. init must run once before any
 * other use: it creates the model, starts the client and registers the message listener. For each
 * received message, the listener calls the application's callback, sends the new-message broadcast
 * and opens the popup. The current user name is held here from login until a successful logout,
 * which also closes that user's database.
 */
package com.example.yr.YRIMOM.utils.IM;

import android.content.Context;
import android.content.Intent;

import com.example.yr.YRIMOM.db.DemoDBManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.MyApplication;
import com.hyphenate.easeui.adapter.NewMesgInterface;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.ui.NewMessagePopupActivity;

import java.util.List;

/**
 * Joins the app to the chat client: starts it, hands each received message to the application's
 * new-message callback, announces it and shows it in the new-message popup, and logs the chat
 * user in and out.
 */
public class DemoHelper {

    private static DemoHelper instance;
    private DemoModel model;
    /**
     * Set before login, and null again after a successful logout; getCurrentUserName then falls
     * back to the client's user.
     */
    private String currentUserName;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(final Context context) {
        model = new DemoModel(context);
        EMClient.getInstance().init(context);
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                NewMesgInterface callback = MyApplication.newMsg();
                // With no callback registered, the whole batch is dropped: no broadcast and no
                // popup.
                if (callback == null) return;
                for (EMMessage message : messages) {
                    callback.newNewsInterface(message);
                    context.sendBroadcast(new Intent(Constant.Broadcast.NewMessage));
                    // NEW_TASK is required because the context given to init need not be an
                    // activity. A batch of three messages starts the popup three times.
                    context.startActivity(new Intent(context, NewMessagePopupActivity.class)
                            .putExtra("message", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    public DemoModel getModel() {
        return model;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String userName) {
        currentUserName = userName;
    }

    public String getCurrentUserName() {
        return currentUserName != null ? currentUserName : EMClient.getInstance().getCurrentUser();
    }

    /**
     * Forwards every result to callback, which may be null.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                currentUserName = null;
                // The database is closed only on success, so after a failed logout getInstance
                // still returns the old user's database.
                DemoDBManager.closeDB();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) callback.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) callback.onProgress(progress, status);
            }
        });
    }
}
