/*
 * Robolectric tests drive the profile flows through real activities: the Me tab, the profile
 * screen, and the editors it opens for text rows, sex, birthday, native place, phone and
 * department. Each test logs in as a seeded user and clicks views. Where a screen is started for a
 * result, the test hands its result code and intent back to the profile with returnTo. It then
 * checks up to three places: the text on screen, the server's users array read through stored, and
 * the current user kept in shared preferences. Checks on server data are wrapped in waitFor, so
 * they pass once the profile's request has been handled.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MyUserInfoActivity;
import com.example.yr.YRIMOM.activity.SelectDepartmentActivity;
import com.example.yr.YRIMOM.activity.SettingActivity;
import com.example.yr.YRIMOM.activity.SettingPhoneActivity;
import com.example.yr.YRIMOM.activity.UserInfoSettingActivity;
import com.example.yr.YRIMOM.activity.UserSexSettingActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.google.gson.JsonObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.hyphenate.easeui.bean.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.regex.Pattern;

import Utils.SharedPreferencesUtils;

public class ProfileTest extends AppTestCase {

    /**
     * Logs in with the shared password, switches to the mine tab, and waits until its list view
     * exists before laying the screen out, so the callers can read and click its views at once.
     */
    private static IndexActivity meTab(String user) {
        IndexActivity index = (IndexActivity) logIn(user, "123456");
        index.findViewById(R.id.index_tab_mine).performClick();
        waitFor(() -> index.findViewById(R.id.mine_listview) != null);
        layout(index);
        return index;
    }

    /**
     * User ids start at 1 and the users array starts at 0, so the id is shifted down by one; for
     * example, stored(3) reads element 2.
     */
    private static JsonObject stored(int id) {
        return server.data().getAsJsonArray("users").get(id - 1).getAsJsonObject();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The language is fixed to SimplifiedChinese first, so that later asserts can compare Chinese
     * labels such as the sex text.
     */
    private static MyUserInfoActivity profile(String user) {
        SharedPreferencesUtils.setLanguage("SimplifiedChinese");
        IndexActivity index = meTab(user);
        // Clicks the head image when it is visible and otherwise the name text. A user without a
        // picture shows only the name, and either view opens the profile.
        index.findViewById(index.findViewById(R.id.mine_head_image).getVisibility() == View.VISIBLE ? R.id.mine_head_image : R.id.mine_head_tv).performClick();
        return (MyUserInfoActivity) start(shadowOf(index).getNextStartedActivity());
    }

    private static boolean loaded(String picPath) {
        // The memory cache is keyed by the full URL, so a non-empty result means ImageLoader has
        // decoded and cached that exact picture.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(Constant.HTTP.URL + picPath, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void meTabShowsTheUserAndOpensItemsProfileAndSettings() {
        IndexActivity index = meTab("zhangsan");
        assertEquals("张三", text(index, R.id.user_id));
        assertEquals("13800000001", text(index, R.id.user_phone));
        assertEquals(View.VISIBLE, index.findViewById(R.id.mine_head_image).getVisibility());
        waitFor(() -> loaded("/pic/1.png"));
        ListView items = index.findViewById(R.id.mine_listview);
        waitFor(() -> items.getCount() == 2);
        row(items, "我的工资").performClick();
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The URL is fixed only up to loginCode=, because the login code's value is not known to
        // the test.
        assertTrue(page.getStringExtra("url").startsWith(server.base() + "/page/salary.html?month=12&id=1&loginCode="));
        assertTrue(page.getStringExtra("url").contains("&company=R01&"));
        index.findViewById(R.id.mine_head_image).performClick();
        assertEquals(MyUserInfoActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        index.findViewById(R.id.mine_settting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutPictureShowsTheName() {
        IndexActivity index = meTab("13800000003");
        assertEquals(View.VISIBLE, index.findViewById(R.id.mine_head_tv).getVisibility());
        assertEquals("赵六", text(index, R.id.mine_head_tv));
        index.findViewById(R.id.mine_head_tv).performClick();
        assertEquals(MyUserInfoActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheOwnDataMaskedAndFormatted() {
        MyUserInfoActivity profile = profile("zhangsan");
        int[] ids = {R.id.iphone_name, R.id.department_name, R.id.job_number, R.id.education_background, R.id.sex_name,
                R.id.age_name, R.id.native_place_name, R.id.birthday_name};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(profile, id)).append(' ');
        // The phone number is masked so that only its first three and last two digits stay
        // visible.
        assertEquals("138******01 研发部 W001 本科 男 30 汉 1988-01-01", shown.toString().trim());
        SharedPreferencesUtils.setLanguage("English");
        // A new profile activity is started after the switch to English, because the one already
        // open keeps the labels it rendered in Chinese.
        MyUserInfoActivity english = (MyUserInfoActivity) start(new Intent(profile, MyUserInfoActivity.class));
        assertEquals("male", text(english, R.id.sex_name));
        english.findViewById(R.id.sex_layout).performClick();
        UserSexSettingActivity sex = (UserSexSettingActivity) start(shadowOf(english).getNextStartedActivityForResult().intent);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.sex_man_selected).getVisibility());
    }

    @Test
    public void albumPhotoIsUploadedAndShownHereAndOnTheTab() throws Exception {
        MyUserInfoActivity profile = profile("zhangsan");
        profile.findViewById(R.id.userinfo_head_image_layout).performClick();
        // The sheet's options are the children of the dialog content's first child. The loop
        // clicks the one whose text is the album option.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if ("从手机相册获取".contentEquals(((TextView) sheet.getChildAt(i)).getText())) sheet.getChildAt(i).performClick();
        }
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/9");
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Each pixel gets a full alpha byte and an RGB value computed from its index, so the
        // picture does not have a single flat colour.
        for (int i = 0; i < 160 * 120; i++) picture.setPixel(i % 160, i / 160, 0xff000000 | (i * 40503 ^ i * i * 97));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are registered under the content URI, so the profile can open the picked
        // photo through its content resolver.
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        returnTo(profile, pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The uploaded file holds a '%' that no form decoding takes, as a real photo does.
        File[] sent = profile.getCacheDir().listFiles((dir, name) -> name.startsWith("photo_"));
        // The negative lookahead matches only a '%' that is not followed by two hex digits.
        // ISO_8859_1 maps each byte to exactly one char, so no byte is lost or rejected while the
        // file is turned into text.
        assertTrue(Pattern.compile("%(?![0-9A-Fa-f]{2})").matcher(new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.ISO_8859_1)).find());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String picPath = SharedPreferencesUtils.getCurrentUserInfo().getData().getPicPath();
        assertEquals("/pic/u1_1.png", picPath);
        assertEquals(picPath, stored(1).get("picPath").getAsString());
        waitFor(() -> loaded(picPath));
        // After the upload, the login code held in the preferences must still equal the one stored
        // on the server.
        assertTrue(SharedPreferencesUtils.getCurrentUserInfo().getData().getLoginCode().equals(stored(1).get("loginCode").getAsString()));
    }

    /** Opens a row's editing screen, types the text and completes it. */
    private static void edit(MyUserInfoActivity profile, int row, String text) {
        profile.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        UserInfoSettingActivity setting = (UserInfoSettingActivity) start(request.intent);
        ((EditText) setting.findViewById(R.id.userinfosetting)).setText(text);
        setting.findViewById(R.id.complete).performClick();
        // Passes the setting screen's result back to the profile as the result of the original
        // request, just as the framework would when that screen finishes.
        returnTo(profile, request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
    }

    @Test
    public void textRowsAreShownSentAndStored() {
        MyUserInfoActivity profile = profile("13800000003");
        edit(profile, R.id.education_background_layout, "硕士");
        edit(profile, R.id.age_layout, "35");
        edit(profile, R.id.experience_layout, "三年车间主任");
        // An unset job number shows the placeholder. Lines further down check that once it is set,
        // its arrow is hidden and clicking the row starts no editor.
        assertEquals("未设置", text(profile, R.id.job_number));
        edit(profile, R.id.job_number_layout, "W009");
        assertEquals("硕士 35 三年车间主任 W009", text(profile, R.id.education_background) + " " + text(profile, R.id.age_name)
                + " " + text(profile, R.id.post_name) + " " + text(profile, R.id.job_number));
        assertEquals(View.GONE, profile.findViewById(R.id.job_number_right_arrow).getVisibility());
        waitFor(() -> "硕士".equals(stored(3).get("education").getAsString()) && stored(3).get("age").getAsInt() == 35
                && "W009".equals(stored(3).get("code").getAsString()));
        // The experience text is checked in two places. The server's postTime stays empty, while
        // the preferences file workGroup holds it under currentUserInfo.
        assertEquals("", stored(3).get("postTime").getAsString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("workGroup", 0).getString("currentUserInfo", "").contains("\"postTime\":\"三年车间主任\""));
        // Clears the queue of earlier started activities, so the null check below reflects only
        // the click that follows.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        profile.findViewById(R.id.job_number_layout).performClick();
        assertEquals(null, shadowOf(profile).getNextStartedActivityForResult());
    }

    @Test
    public void sexScreenMarksTheCurrentSexAndSendsTheChoice() {
        MyUserInfoActivity profile = profile("zhangsan");
        profile.findViewById(R.id.sex_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        UserSexSettingActivity sex = (UserSexSettingActivity) start(request.intent);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.sex_man_selected).getVisibility());
        assertEquals(View.INVISIBLE, sex.findViewById(R.id.sex_woman_selected).getVisibility());
        sex.findViewById(R.id.sex_woman).performClick();
        returnTo(profile, request.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(profile, R.id.sex_name));
        // Sex is stored as a boolean: the male user starts with 男, and after choosing the woman
        // option the stored value must become false.
        waitFor(() -> !stored(1).get("sex").getAsBoolean());
        assertTrue(!SharedPreferencesUtils.getCurrentUserInfo().getData().isSex());
    }

    /**
     * Walks the view tree depth first and collects every NumberPicker in child order. The tests
     * depend on that order when they take index 0, 1 and 2 as the year, month and day columns.
     */
    private static java.util.List<NumberPicker> pickers(View view, java.util.List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pickers(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void birthdayPickerSetsBirthdayAndAge() {
        MyUserInfoActivity profile = profile("zhangsan");
        profile.findViewById(R.id.birthday_name_layout).performClick();
        // Running the main looper lets the dialog fragment's transaction finish, so it can then be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) profile.getSupportFragmentManager().findFragmentByTag("year_month_day");
        java.util.List<NumberPicker> columns = pickers(picker.getView(), new java.util.ArrayList<>());
        columns.get(0).setValue(2000);
        // The month column takes 6 for June, while Calendar months count from 0, which is why
        // Calendar.JUNE appears below.
        columns.get(1).setValue(6);
        columns.get(2).setValue(15);
        picker.getView().findViewById(android.R.id.button1).performClick();
        Calendar today = Calendar.getInstance();
        // Subtracts one year while this year's June 15 is still ahead. MONTH counts from 0, so
        // June 15 becomes 5*100+15 = 515; on March 3, 2025 the value is 2*100+3 = 203, which is
        // below 515, so the age is 2025-2000-1 = 24.
        int age = today.get(Calendar.YEAR) - 2000 - (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < 5 * 100 + 15 ? 1 : 0);
        assertEquals("2000-06-15", text(profile, R.id.birthday_name));
        assertEquals("" + age, text(profile, R.id.age_name));
        Calendar birthday = Calendar.getInstance();
        // Clearing the calendar zeroes its time fields, so the millis are local midnight of that
        // date, which is the value the stored brithday field must equal.
        birthday.clear();
        birthday.set(2000, Calendar.JUNE, 15);
        waitFor(() -> stored(1).get("brithday").getAsLong() == birthday.getTimeInMillis() && stored(1).get("age").getAsInt() == age);
    }

    @Test
    public void cityWheelsSetTheNativePlace() {
        MyUserInfoActivity profile = profile("13800000003");
        assertEquals("未设置", text(profile, R.id.native_place_name));
        profile.findViewById(R.id.native_place_layout).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The third wheel starts on its first district. Confirming without turning any wheel
        // therefore stores the default province, city and district.
        assertEquals("天河区", pickers(window.getContentView(), new java.util.ArrayList<>()).get(2).getDisplayedValues()[0]);
        window.getContentView().findViewById(android.R.id.button1).performClick();
        assertEquals("广东省广州市天河区", text(profile, R.id.native_place_name));
        waitFor(() -> "广东省广州市天河区".equals(stored(3).get("nation").getAsString()));
        // A freshly started profile shows the new place, so the value must come back from saved
        // data and not from the view that was edited.
        MyUserInfoActivity reopened = (MyUserInfoActivity) start(new Intent(profile, MyUserInfoActivity.class));
        assertEquals("广东省广州市天河区", text(reopened, R.id.native_place_name));
    }

    private static SettingPhoneActivity phoneScreen(MyUserInfoActivity profile, String phone) {
        profile.findViewById(R.id.iphone_name_layout).performClick();
        SettingPhoneActivity screen = (SettingPhoneActivity) start(shadowOf(profile).getNextStartedActivityForResult().intent);
        ((EditText) screen.findViewById(R.id.update_et_user_name)).setText(phone);
        // Requests the SMS code, then waits until the test server has a code recorded for this
        // exact number before the caller types it.
        screen.findViewById(R.id.get_authcode).performClick();
        waitFor(() -> server.sentCode(phone) != null);
        settle();
        return screen;
    }

    @Test
    public void phoneIsChangedWithAnSmsCodeAndLogsIn() {
        MyUserInfoActivity profile = profile("zhangsan");
        SettingPhoneActivity screen = phoneScreen(profile, "13900000009");
        // One second of looper time lets the countdown update the button label into its
        // retry-in-seconds form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(screen, R.id.get_authcode).endsWith("s后重试"));
        ((EditText) screen.findViewById(R.id.update_et_authcode)).setText(server.sentCode("13900000009"));
        screen.findViewById(R.id.update_btn_next).performClick();
        waitFor(screen::isFinishing);
        returnTo(profile, screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("139******09", text(profile, R.id.iphone_name));
        waitFor(() -> "13900000009".equals(stored(1).get("phone").getAsString()));
        assertTrue(logIn("13900000009", "123456") instanceof IndexActivity);
    }

    @Test
    public void phoneErrorsAreToldAndTheScreenStays() {
        MyUserInfoActivity profile = profile("zhangsan");
        SettingPhoneActivity screen = phoneScreen(profile, "13800000002");
        ((EditText) screen.findViewById(R.id.update_et_authcode)).setText("000000".equals(server.sentCode("13800000002")) ? "111111" : "000000");
        screen.findViewById(R.id.update_btn_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.update_et_authcode)).setText(server.sentCode("13800000002"));
        screen.findViewById(R.id.update_btn_next).performClick();
        waitFor(() -> "该手机号码已被绑定过！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.update_et_user_name)).setText("12345");
        screen.findViewById(R.id.update_btn_next).performClick();
        assertEquals("手机格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void departmentIsPickedFromTheTreeWhileUnassigned() {
        MyUserInfoActivity profile = profile("13800000003");
        assertEquals("未分配", text(profile, R.id.department_name));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.department_right_arrow).getVisibility());
        profile.findViewById(R.id.department_name_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        SelectDepartmentActivity select = (SelectDepartmentActivity) start(request.intent);
        ListView departments = select.findViewById(R.id.company_listview);
        // The tree first shows two top-level departments. The user count beside the R&D row is 1.
        waitFor(() -> departments.getCount() == 2);
        assertEquals("部门", text(select, R.id.company_title));
        assertEquals("1", ((TextView) row(departments, "研发部").findViewById(R.id.user_count)).getText().toString());
        tapRow(departments, "研发部");
        waitFor(() -> shown(departments, "软件组"));
        // At a child level, the back key climbs to the parent list instead of closing the screen.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> shown(departments, "生产部"));
        assertEquals("部门", text(select, R.id.company_title));
        tapRow(departments, "研发部");
        waitFor(() -> shown(departments, "软件组"));
        tapRow(departments, "软件组");
        // Tapping a department that has no children finishes the screen with the choice as its
        // result.
        assertTrue(select.isFinishing());
        returnTo(profile, request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("软件组", text(profile, R.id.department_name));
        // The chosen group must reach the server with both its id 3 and its name, and must also
        // reach the local user in the preferences.
        waitFor(() -> stored(3).get("departmentId").getAsInt() == 3 && "软件组".equals(stored(3).get("departmentName").getAsString()));
        assertEquals("软件组", SharedPreferencesUtils.getCurrentUserInfo().getData().getDepartmentName());
    }

    @Test
    public void departmentTreeFromAnOwnDepartmentThatIsNotFoundClosesOnBack() {
        logIn("13800000003", "123456");
        // Starts the department screen directly with the department flag, rather than from the
        // profile row.
        SelectDepartmentActivity select = (SelectDepartmentActivity) start(new Intent(RuntimeEnvironment.getApplication(), SelectDepartmentActivity.class)
                .putExtra("flag", "department"));
        ListView departments = select.findViewById(R.id.company_listview);
        waitFor(() -> departments.getCount() == 2);
        settle();
        // At this level, the back key closes the screen instead of loading a parent list.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(select.isFinishing());
    }
}
