/*
 * The main screen after login. onCreate builds one fragment per tab in the same order as TABS,
 * shows the first, listens for the logout broadcast that closes this screen, logs the stored user
 * into the chat client with the password from the intent, and calls WtUpdateAgent.update. A tab
 * click maps its view id to an index in TABS. showTab then hides the visible fragment and shows or
 * adds the chosen one, so each fragment is added once and kept while hidden.
 */
package com.example.yr.YRIMOM.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import Utils.SharedPreferencesUtils;

import com.example.yr.YRIMOM.R;
import com.example.yr.YRIMOM.fragment.ContactFragment;
import com.example.yr.YRIMOM.fragment.MessageFragmentNew;
import com.example.yr.YRIMOM.fragment.MineFragment;
import com.example.yr.YRIMOM.fragment.WorkFragment;
import com.example.yr.YRIMOM.update.WtUpdateAgent;
import com.example.yr.YRIMOM.utils.ActivityBaseUtils;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.Constant;

/**
 * The main screen: a content area and four tabs (work, messages, contacts, me).
 */
public class IndexActivity extends ActivityBaseUtils implements View.OnClickListener {

    /**
     * Position i here is the tab whose fragment is fragments[i], so this order must match the
     * order in onCreate.
     */
    private static final int[] TABS = {R.id.index_tab_work, R.id.index_tab_message, R.id.index_tab_contact, R.id.index_tab_mine};
    private final Fragment[] fragments = new Fragment[TABS.length];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy. Any userLogout_finish broadcast closes
     * this screen.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        fragments[0] = new WorkFragment();
        fragments[1] = new MessageFragmentNew();
        fragments[2] = new ContactFragment();
        fragments[3] = new MineFragment();
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
        registerReceiver(logoutReceiver, new IntentFilter(Constant.Broadcast.userLogout_finish));
        // Dereferences the stored login, so a user must have been saved with setCurrentUserInfo
        // before this screen opens.
        chatLogin(SharedPreferencesUtils.getCurrentUserInfo().getData().getLoginName(), getIntent().getStringExtra("userPassword"));
        WtUpdateAgent.update(this, true);
    }

    private void chatLogin(final String userName, String password) {
        // Does nothing when the chat client already reports a logged-in user, or when there is no
        // login name.
        if (DemoHelper.getInstance().isLoggedIn() || userName == null) return;
        // Set before login because DemoDBManager names its database after this user name.
        DemoHelper.getInstance().setCurrentUserName(userName);
        // Groups and conversations are loaded into memory only after a successful login. On
        // failure the toast is posted through runOnUiThread, with the server's message appended to
        // the text.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(IndexActivity.this, getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An id not found in TABS leaves the current tab unchanged.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) showTab(i);
        }
    }

    private void showTab(int index) {
        // Reselecting the visible tab does nothing, not even a transaction.
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) transaction.hide(fragments[currentTab]);
        Fragment fragment = fragments[index];
        if (fragment != null) {
            // A fragment already added is only shown again, which keeps its view and state between
            // switches.
            if (fragment.isAdded()) transaction.show(fragment);
            else transaction.add(R.id.index_content, fragment);
        }
        transaction.commit();
        currentTab = index;
        for (int i = 0; i < TABS.length; i++) {
            // Exactly one tab view ends up selected, so the layout can style the chosen tab.
            findViewById(TABS[i]).setSelected(i == index);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}
