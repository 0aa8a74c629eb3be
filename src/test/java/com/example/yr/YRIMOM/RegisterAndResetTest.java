/*
 * Robolectric tests walk the SMS-code flows that start on the login screen: registering a new
 * phone, resetting a known phone's password, the code-login entry, and their error messages. Each
 * step finds the next screen with next(), so the steps must run in the same order in which the app
 * starts its screens. Dialogs are closed through confirm. The code that was sent is read back from
 * the test server with sentCode once the code request has shown up in the log.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.AuthCodeActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.activity.PasswordSetActivity;
import com.example.yr.YRIMOM.activity.RegisterOrAuthCodeLoginActivity;
import com.example.yr.YRIMOM.activity.SetUserNameActivity;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterAndResetTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for a showing alert dialog, presses its positive button and runs the main looper so
     * the click's work completes. It then resets the dialog record, so the next call waits for a
     * new dialog and cannot press one that is already closed.
     */
    private static void confirm() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    /** From the login screen's link to the SMS-code screen, with the code sent. */
    private static AuthCodeActivity codeScreen(int link, String phone) {
        // A fresh login activity is built for each flow, so earlier screens in the same test do
        // not change where the link leads.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(link).performClick();
        Activity entry = next();
        type(entry, R.id.register_et_user_name, phone);
        entry.findViewById(R.id.register_btn_next).performClick();
        // A confirm dialog comes up after Next and before the code screen starts, so it must be
        // pressed before next() can return that screen.
        confirm();
        AuthCodeActivity code = (AuthCodeActivity) next();
        waitForCodeId();
        return code;
    }

    private static void waitForCodeId() {
        // The code request counts as done once a log message starting with code=== appears.
        // Clearing the logs afterwards makes the next wait look only for a new request.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("code===")));
        ShadowLog.reset();
    }

    private static void enter(AuthCodeActivity screen, String code) {
        ((GridPasswordView) screen.findViewById(R.id.pswView)).setPassword(code);
    }

    private static Activity setPasswords(Activity screen, String first, String second) {
        type(screen, R.id.register_user_first_password_et, first);
        type(screen, R.id.register_confirm_password_et, second);
        screen.findViewById(R.id.register_btn_complete).performClick();
        return screen;
    }

    @Test
    public void newPhoneRegistersWithResentCodeAndCanLogIn() {
        AuthCodeActivity code = codeScreen(R.id.main_register_activity, "13912345678");
        // Runs 32 one-second looper steps, one at a time, so every tick of the countdown fires in
        // order before the resend note is checked.
        for (int second = 0; second <= 31; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, code.findViewById(R.id.re_sendNote).getVisibility());
        code.findViewById(R.id.register_tv_re_require).performClick();
        waitForCodeId();
        // A full code typed into the grid is enough to advance to the name screen, with no button
        // click.
        enter(code, server.sentCode("13912345678"));

        Activity name = next();
        assertTrue(name instanceof SetUserNameActivity);
        type(name, R.id.setusername_et_user_name, "王五");
        name.findViewById(R.id.setusername_btn_next).performClick();
        Activity password = next();
        assertTrue(password instanceof PasswordSetActivity);
        setPasswords(password, "abcd1234", "abcd1234");
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next() instanceof MainActivity);

        typeLogin("13912345678", "abcd1234");
        assertTrue(next() instanceof IndexActivity);
    }

    @Test
    public void registeredPhoneResetsItsPassword() {
        AuthCodeActivity code = codeScreen(R.id.main_register_activity, "13800000002");
        enter(code, server.sentCode("13800000002"));
        Activity password = next();
        // A phone that is already registered skips the name screen and reaches the password screen
        // with isRegistered set to true.
        assertTrue(password.getIntent().getBooleanExtra("isRegistered", false));
        setPasswords(password, "newpass", "newpass");
        // The reset ends with a dialog, which must be confirmed before the login screen comes
        // back.
        confirm();
        assertTrue(next() instanceof MainActivity);

        Activity old = typeLogin("13800000002", "123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows a toast and starts no screen.
        assertNull(shadowOf(old).getNextStartedActivity());
        typeLogin("13800000002", "newpass");
        assertTrue(next() instanceof IndexActivity);
    }

    @Test
    public void codeLoginEntryIsTitledLoginWithoutAgreement() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.main_auth_code_login).performClick();
        Activity entry = next();
        assertTrue(entry instanceof RegisterOrAuthCodeLoginActivity);
        assertEquals("登录", ((TextView) entry.findViewById(R.id.register_authcode_title)).getText().toString());
        // The code-login entry hides the agreement link that the register entry shows.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.register_layout_tv_url).getVisibility());
    }

    @Test
    public void errorPaths() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.main_register_activity).performClick();
        Activity entry = next();
        type(entry, R.id.register_et_user_name, "12345");
        entry.findViewById(R.id.register_btn_next).performClick();
        // The same confirm dialog comes up even for a malformed number; the format toast is
        // checked after it is closed.
        confirm();
        assertEquals("手机格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        type(entry, R.id.register_et_user_name, "13912345678");
        entry.findViewById(R.id.register_btn_next).performClick();
        confirm();
        AuthCodeActivity code = (AuthCodeActivity) next();
        waitForCodeId();
        String right = server.sentCode("13912345678");
        // Types a code that cannot match the one sent, by the same rule used in the profile phone
        // test.
        enter(code, right.equals("000000") ? "111111" : "000000");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("验证码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // After the error dialog is confirmed, the grid's child at index 1 is empty, which shows
        // the wrong entry was cleared before the retry.
        assertEquals("", ((TextView) ((GridPasswordView) code.findViewById(R.id.pswView)).getChildAt(1)).getText().toString());

        enter(code, right);
        Activity name = next();
        type(name, R.id.setusername_et_user_name, "王五");
        name.findViewById(R.id.setusername_btn_next).performClick();
        Activity password = next();
        setPasswords(password, "abcd1234", "abcd9999");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // When the passwords differ, the toast is shown and no screen is started, so the user
        // stays on the password form.
        assertNull(shadowOf(password).getNextStartedActivity());

        AuthCodeActivity reset = codeScreen(R.id.main_register_activity, "13800000001");
        enter(reset, server.sentCode("13800000001"));
        Activity newPassword = next();
        // server.reset() is called after the code has been accepted and before the new password is
        // sent; the password update then ends in the failure toast.
        server.reset();
        setPasswords(newPassword, "newpass", "newpass");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
