/*
 * Robolectric tests of app start and login: the cold start to the login screen, the language
 * spinner, login by work number, wrong and empty passwords, restarts through the splash screen
 * with a stored login, and a chat message sent before its recipient logs in. Several tests blank
 * Constant.HTTP.URL or redirect the stored "url" to check that the app either rebuilds its base
 * URL from stored login data or reports a network error.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.activity.SplashActivity;
import com.example.yr.YRIMOM.demo.Service1;
import com.example.yr.YRIMOM.utils.MD5Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.LoginDBManager;
import com.hyphenate.easeui.DB.MyApplication;
import com.hyphenate.easeui.DB.MyDBManager;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.bean.UserLoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import Utils.SharedPreferencesUtils;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void coldStartWithoutLoginOpensLoginScreen() {
        // These application-level objects must exist before any screen is shown.
        assertNotNull(MyApplication.newMsg());
        assertNotNull(MyApplication.getRefreshRecenty());
        MainActivity login = loginScreen();
        assertNotNull(login);
        // The cold start also starts Service1 on the application.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service1.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void languageChoiceSwitchesLabelsAndIsKept() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner spinner = login.findViewById(R.id.spinner_simple);
        // The test waits until the spinner's adapter holds both languages before choosing one.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        choose(spinner, "简体中文");
        assertEquals("请输入密码", ((EditText) login.findViewById(R.id.main_et_user_password)).getHint().toString());
        choose(spinner, "English");
        assertEquals("password", ((EditText) login.findViewById(R.id.main_et_user_password)).getHint().toString());
        assertEquals("RST", ((TextView) login.findViewById(R.id.main_register_activity)).getText().toString());
        // The choice is saved, so a new login screen built afterwards shows English labels.
        assertEquals("English", SharedPreferencesUtils.getLanguage());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Login".contentEquals(((TextView) again.findViewById(R.id.main_btn_login)).getText()));
    }

    /**
     * Calls the spinner's listener directly for each position whose item equals the language,
     * passing the position also as the id. The selection handler runs without any layout or touch.
     */
    private static void choose(Spinner spinner, String language) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (language.equals(spinner.getItemAtPosition(i))) {
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
    }

    @Test
    public void loginWithWorkNumberOpensMainScreenAndStoresUser() {
        Activity index = logIn("w001", "123456");
        assertTrue(index instanceof IndexActivity);
        // The stored user info holds the login name that the server returned for work number w001.
        UserLoginInfo user = (UserLoginInfo) SharedPreferencesUtils.getCurrentUserInfo();
        assertEquals("ZHANGSAN", user.getData().getLoginName());
        assertEquals(server.base() + "/WorkGroupServer", SharedPreferencesUtils.getString("url"));
        // The base URL is blanked so the lookup below must restore it: queryUserLoginService
        // returns true for ZHANGSAN and sets Constant.HTTP.URL back to the stored server address.
        Constant.HTTP.URL = "";
        assertTrue(LoginDBManager.getInstance().queryUserLoginService("ZHANGSAN"));
        assertEquals(server.base() + "/WorkGroupServer", Constant.HTTP.URL);
        assertEquals("ZHANGSAN", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void wrongOrEmptyPasswordStaysOnLoginScreen() {
        MainActivity login = typeLogin("13800000001", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password opens no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.main_et_user_password)).setText("");
        login.findViewById(R.id.main_btn_login).performClick();
        // The expected text comes from the string resource, so it matches the screen's current
        // language.
        String empty = login.getString(R.string.Password_cannot_be_empty);
        waitFor(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void restartWithStoredLoginSkipsLoginScreenUntilTheCodeIsRefused() {
        logIn("zhangsan", "123456");
        // With the base URL blanked, the splash screen has only the stored login to go on, and it
        // must still go straight to the main screen.
        Constant.HTTP.URL = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(next() instanceof IndexActivity);

        // Once the server's loginCode is changed, the stored login is refused at the next start.
        // The splash screen then opens the login screen and explains why in a toast.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("loginCode", "elsewhere");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(next() instanceof MainActivity);
        assertEquals("可能在其他设备上登录或者登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorAtRestartIsToldAndTheRememberedLoginLogsInWithoutThePlainPassword() {
        logIn("zhangsan", "123456");
        // Only the MD5 of the password is stored under PS, not the password itself.
        assertEquals(MD5Utils.generate("123456"), SharedPreferencesUtils.getString("PS"));
        // The stored base URL is pointed at a local address, so the check at start fails.
        SharedPreferencesUtils.setString("url", "http://127.0.0.1:1/WorkGroupServer");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent is kept in a one-element array because the lambda cannot assign a local. Each
        // polling round advances the main looper by two seconds so that delayed work from the
        // splash screen can run.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertTrue(start(started[0]) instanceof MainActivity);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // After the network error toast, the login screen still logs in with the remembered login
        // and opens the main screen.
        assertTrue(next() instanceof IndexActivity);
    }

    @Test
    public void messageWaitingForUserReachesRecentListWhenTheyLogIn() {
        // LISI sends a text to ZHANGSAN through the chat client while ZHANGSAN is not logged in,
        // then logs out.
        EMClient.getInstance().login("LISI", "x", new NoCallBack());
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "ZHANGSAN"));
        EMClient.getInstance().logout(false, null);

        logIn("zhangsan", "123456");
        // Once ZHANGSAN logs in, the sender must appear in the contact store with its real name.
        waitFor(() -> MyDBManager.getInstance().getMyContact("LISI") != null);
        assertEquals("李四", MyDBManager.getInstance().getMyContact("LISI").getRealName());
    }

    /**
     * Chat callback that ignores success, errors and progress.
     */
    static class NoCallBack implements com.hyphenate.EMCallBack {
        public void onSuccess() {
        }

        public void onError(int code, String message) {
        }

        public void onProgress(int progress, String status) {
        }
    }
}
