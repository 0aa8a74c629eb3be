/*
 * Robolectric tests for the settings screen that a logged-in user reaches from the mine tab of the
 * main screen, and for the screens it opens: password change, cache clearing and logout. Each test
 * starts with settings(), which logs in through the inherited helpers, walks through the tab and
 * the settings row, and keeps the main screen in the index field so later asserts can check that
 * it finishes. Some tests change the fake server's data, such as the first user's password or
 * loginCode, or the static Constant.HTTP.URL, to steer the app into its error paths.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.ClearCacheActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.activity.SettingActivity;
import com.example.yr.YRIMOM.activity.SplashActivity;
import com.example.yr.YRIMOM.activity.UpdataPasswordActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.Constant;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utils.SharedPreferencesUtils;

public class SettingsTest extends AppTestCase {

    /**
     * Main screen from the most recent settings() call. It is a field so that the password change
     * and logout tests can check afterwards that it finished.
     */
    private IndexActivity index;

    /**
     * Default account, whose settings header shows a profile image; the first test uses another
     * number for an account without one.
     */
    private SettingActivity settings() {
        return settings("13800000001");
    }

    /**
     * The settings row exists only after the mine tab has been clicked, so the test waits for it
     * before clicking. The row click only records an intent, which is then passed to start() and
     * cast to SettingActivity.
     */
    private SettingActivity settings(String phone) {
        index = (IndexActivity) logIn(phone, "123456");
        index.findViewById(R.id.index_tab_mine).performClick();
        waitFor(() -> index.findViewById(R.id.mine_settting) != null);
        index.findViewById(R.id.mine_settting).performClick();
        return (SettingActivity) start(shadowOf(index).getNextStartedActivity());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity screen, int id) {
        return ((EaseSwitchButton) screen.findViewById(id)).isSwitchOpen();
    }

    @Test
    public void settingsShowAvatarPhoneAndVersion() {
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_userinfo_head_image).getVisibility());
        // The phone number is masked, keeping its first three and last two digits: 13800000001
        // gives 138, six asterisks, then 01.
        assertEquals("138******01", text(settings, R.id.iphone_text));
        assertEquals("version_number：2.0.0", text(settings, R.id.version_msg));
        settings.findViewById(R.id.settting_back).performClick();
        assertTrue(settings.isFinishing());
        // The language is set before the second settings screen is built, so its version label
        // comes out in Chinese while the first one was in English.
        SharedPreferencesUtils.setLanguage("SimplifiedChinese");
        // This account has no picture, so the header shows the user's name in a text view in place
        // of the image.
        SettingActivity unpictured = settings("13800000003");
        assertEquals("版本号：2.0.0", text(unpictured, R.id.version_msg));
        assertEquals(View.VISIBLE, unpictured.findViewById(R.id.setting_userinfo_head_tv).getVisibility());
        assertEquals("赵六", text(unpictured, R.id.setting_userinfo_head_tv));
    }

    @Test
    public void newMessageSwitchesFlipAndAreKept() {
        SettingActivity settings = settings();
        assertTrue(on(settings, R.id.switch_notification) && on(settings, R.id.switch_sound) && on(settings, R.id.switch_vibrate));
        settings.findViewById(R.id.rl_switch_notification).performClick();
        assertFalse(on(settings, R.id.switch_notification));
        // With notifications off, the sound and vibrate rows and the separator lines around them
        // are hidden.
        for (int id : new int[]{R.id.rl_switch_sound, R.id.rl_switch_vibrate, R.id.settting_line05, R.id.settting_line06, R.id.settting_line07}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        settings.findViewById(R.id.rl_switch_notification).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_switch_sound).getVisibility());
        // Sound is turned off while vibrate is left on, so that the reload below can tell the two
        // saved values apart.
        settings.findViewById(R.id.rl_switch_sound).performClick();
        assertFalse(on(settings, R.id.switch_sound));
        assertTrue(on(settings, R.id.switch_vibrate));
        // Notifications end up off, so the state to be kept is notification off, sound off and
        // vibrate on.
        settings.findViewById(R.id.rl_switch_notification).performClick();

        // This screen is built directly rather than through the login flow, after DemoHelper is
        // initialised on the application, and its switches must come back as they were left.
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(on(again, R.id.switch_notification));
        assertFalse(on(again, R.id.switch_sound));
        assertTrue(on(again, R.id.switch_vibrate));
        // The vibrate row is still hidden on reload because notifications were saved as off.
        assertEquals(View.GONE, again.findViewById(R.id.rl_switch_vibrate).getVisibility());
    }

    /**
     * Fills the three fields of the password change screen: the old password, the new password and
     * its confirmation.
     */
    private static void type(Activity screen, String old, String first, String confirm) {
        ((EditText) screen.findViewById(R.id.updatapassword_user_old_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.updatapassword_user_first_password_et)).setText(first);
        ((EditText) screen.findViewById(R.id.updatapassword_confirm_password_et)).setText(confirm);
    }

    /**
     * Password stored for the first user in the fake server's data, which is the account these
     * tests log in as. Used to show that a failed change leaves it as it was.
     */
    private static String password() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    @Test
    public void passwordChangeLogsOutAndOnlyTheNewPasswordLogsIn() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.updata_password).performClick();
        UpdataPasswordActivity change = (UpdataPasswordActivity) start(shadowOf(settings).getNextStartedActivity());
        View complete = change.findViewById(R.id.complete_tv);
        // The finish button starts disabled, and a confirmation shorter than the new password
        // keeps it disabled. The next test shows that a mismatch of equal length does get through
        // and is caught on click.
        assertFalse(complete.isEnabled());
        type(change, "123456", "654321", "654");
        assertFalse(complete.isEnabled());
        type(change, "123456", "654321", "654321");
        assertTrue(complete.isEnabled());

        ((SwitchButton) change.findViewById(R.id.updatapassword_set_SwitchButton)).setChecked(true);
        // Checking the show-password switch turns the new password field into plain text input.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) change.findViewById(R.id.updatapassword_user_first_password_et)).getInputType());
        // The clear button empties the old password field, which disables the finish button again.
        change.findViewById(R.id.updatapassword_user_old_password_empty).performClick();
        assertEquals("", ((EditText) change.findViewById(R.id.updatapassword_user_old_password_et)).getText().toString());
        assertFalse(complete.isEnabled());

        type(change, "123456", "654321", "654321");
        // The click goes to workItem_complete, while the enabled state above was read from
        // complete_tv.
        change.findViewById(R.id.workItem_complete).performClick();
        // The success dialog comes after the request, so the test waits for it to be showing
        // before reading its message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功，请重新登录", shadowOf(done).getMessage().toString());
        // Confirming the dialog logs out: the main screen finishes, the chat client has no current
        // user and the change screen finishes.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(index::isFinishing);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(change.isFinishing());

        // Without any typing, the login screen that opens must already show the '密码错误' toast.
        MainActivity login = (MainActivity) next();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.main_btn_login) != null);
        // The toast is reset so the next wait cannot be met by the earlier toast. The old
        // password, typed by hand, must then be refused, and only the new one accepted.
        ShadowToast.reset();
        typeLogin("13800000001", "123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logIn("13800000001", "654321") instanceof IndexActivity);
    }

    @Test
    public void passwordChangeErrorsKeepTheScreen() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.updata_password).performClick();
        UpdataPasswordActivity change = (UpdataPasswordActivity) start(shadowOf(settings).getNextStartedActivity());
        // Read before any attempt, so the end of the test can check that the server's password did
        // not change.
        String before = password();
        // The confirmation has the same length as the new password but differs in its last digit.
        type(change, "123456", "654321", "654322");
        change.findViewById(R.id.workItem_complete).performClick();
        // This toast is asserted right after the click, without waiting. Both new-password fields
        // are cleared.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) change.findViewById(R.id.updatapassword_user_first_password_et)).getText().toString());
        assertEquals("", ((EditText) change.findViewById(R.id.updatapassword_confirm_password_et)).getText().toString());
        // The wrong-old-password toast arrives later, so it is waited for. The stored password
        // stays as it was and the screen stays open.
        type(change, "111111", "654321", "654321");
        change.findViewById(R.id.workItem_complete).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, password());
        assertFalse(change.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheImageCaches() {
        SettingActivity settings = settings();
        // Avatar URL of the default account, built from the current base URL. The settings screen
        // loads it into both ImageLoader caches.
        String avatar = Constant.HTTP.URL + "/pic/1.png";
        // Both caches must hold the avatar before clearing; otherwise the asserts after clearing
        // would pass without anything having been removed.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty()
                && ImageLoader.getInstance().getDiskCache().get(avatar) != null && ImageLoader.getInstance().getDiskCache().get(avatar).exists());
        settings.findViewById(R.id.setting_about).performClick();
        ClearCacheActivity clear = (ClearCacheActivity) start(shadowOf(settings).getNextStartedActivity());
        clear.findViewById(R.id.clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The disk cache may either drop the entry or return a file that no longer exists; both
        // count as cleared.
        assertTrue(ImageLoader.getInstance().getDiskCache().get(avatar) == null || !ImageLoader.getInstance().getDiskCache().get(avatar).exists());
        clear.findViewById(R.id.clear_cache_back).performClick();
        assertTrue(clear.isFinishing());
    }

    @Test
    public void logoutDropsTheLoginUntilTheUserLogsInAgain() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_out_login).performClick();
        waitFor(settings::isFinishing);
        // After logout the login state is stored as the string "false", and the login screen that
        // follows has both fields empty.
        assertEquals("false", SharedPreferencesUtils.getString("LoginState"));
        assertTrue(index.isFinishing());
        MainActivity login = (MainActivity) next();
        assertEquals("", ((EditText) login.findViewById(R.id.main_et_user_name)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.main_et_user_password)).getText().toString());

        // A fresh start through the splash screen must then go to the login screen, and a normal
        // login must still work.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(next() instanceof MainActivity);
        assertTrue(logIn("13800000001", "123456") instanceof IndexActivity);
    }

    @Test
    public void refusedLogoutIsToldAndOneWithoutNetworkStillDropsTheLogin() {
        SettingActivity settings = settings();
        // With the first user's loginCode changed on the fake server, the logout request is
        // refused with the '登录已失效' toast.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("loginCode", "elsewhere");
        settings.findViewById(R.id.setting_out_login).performClick();
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the settings screen stays open and no dialog is left showing. The
        // assert reads the latest dialog, so it expects one to have been shown during the request.
        assertFalse(settings.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        // The base URL is pointed at a local address where the request fails; logout without a
        // reachable server must still drop the stored login.
        Constant.HTTP.URL = "http://127.0.0.1:1";
        settings.findViewById(R.id.setting_out_login).performClick();
        waitFor(settings::isFinishing);
        assertEquals("false", SharedPreferencesUtils.getString("LoginState"));
    }
}
