/*
 * Drives the contacts tab and the screens it opens (profile, followed list, department directory,
 * QR card and group picker) against a fixture server whose JSON data the tests edit through
 * server.data(). Most tests begin with contactsTab, tap a row or menu item, read the intent the
 * screen recorded as started, then start that intent themselves to reach the next screen. Where a
 * latch comes from server.hold, it is counted down only after the steps that must run while the
 * named request is still pending. Small helpers turn views into strings or resource ids so that
 * each check is a plain equality.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.AddFriendActivity;
import com.example.yr.YRIMOM.activity.AttentionListActivity;
import com.example.yr.YRIMOM.activity.ChatActivity;
import com.example.yr.YRIMOM.activity.CompanyActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MyCaptureActivity;
import com.example.yr.YRIMOM.activity.MyUserProfileActivity;
import com.example.yr.YRIMOM.activity.QrCodeCardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ContactsTest extends AppTestCase {

    private static ListView contacts(Activity index) {
        return index.findViewById(R.id.contact_listview);
    }

    /**
     * Logs in as zhangsan, opens the contact tab and waits for its list, then lays the screen out
     * so that rows have views that tapRow can click.
     */
    private static IndexActivity contactsTab() {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        index.findViewById(R.id.index_tab_contact).performClick();
        // The null check must come first because the list view is absent until the tab is shown. A
        // count of 4 is the three header views plus the single followed colleague, 李四.
        waitFor(() -> contacts(index) != null && contacts(index).getCount() == 4);
        layout(index);
        return index;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A profile counts as loaded once its header name is non-empty, so callers can read the other
     * fields without waiting again.
     */
    private static MyUserProfileActivity profile(Intent intent) {
        MyUserProfileActivity profile = (MyUserProfileActivity) start(intent);
        waitFor(() -> !"".equals(text(profile, R.id.head_user_name)));
        return profile;
    }

    @Test
    public void tabListsFollowedColleaguesWhoseRowOpensTheProfile() {
        IndexActivity index = contactsTab();
        assertEquals(3, contacts(index).getHeaderViewsCount());
        ViewGroup container = index.findViewById(R.id.contact_container);
        // With one followed row present, the container's last child is expected to be hidden.
        assertEquals(View.GONE, container.getChildAt(container.getChildCount() - 1).getVisibility());
        tapRow(contacts(index), "李四");
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(MyUserProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("LISI", open.getStringExtra("username"));
    }

    @Test
    public void profileShowsTheColleagueAndFollowsOrUnfollows() {
        IndexActivity index = contactsTab();
        tapRow(contacts(index), "李四");
        MyUserProfileActivity profile = profile(shadowOf(index).getNextStartedActivity());
        // The order of these ids matches the order of the space-joined expectation below; the
        // final field, post_name, shows "未设置".
        int[] ids = {R.id.user_info_name, R.id.iphone_name, R.id.department_name, R.id.job_number, R.id.education_background,
                R.id.sex_name, R.id.age_name, R.id.native_place_name, R.id.birthday_name, R.id.entry_date_name, R.id.post_name};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(profile, id)).append(' ');
        assertEquals("李四 13800000002 生产部 W002 大专 女 28 汉 1990-01-01 2018-01-01 未设置", shown.toString().trim());
        // zhangsan already follows LISI in the fixture, so the button starts as "取消关注".
        assertEquals("取消关注", text(profile, R.id.guanzhu_btn));

        profile.findViewById(R.id.guanzhu_btn).performClick();
        waitFor(() -> "关注".equals(text(profile, R.id.guanzhu_btn)));
        // Returning to the index lets the contact tab reload. The count drops from 4 to 3, which
        // leaves the three headers and no rows, and goes back to 4 after following again.
        comeBack(index);
        waitFor(() -> contacts(index).getCount() == 3);
        profile.findViewById(R.id.guanzhu_btn).performClick();
        waitFor(() -> "取消关注".equals(text(profile, R.id.guanzhu_btn)));
        comeBack(index);
        waitFor(() -> contacts(index).getCount() == 4);

        // This first unfollows, so that the next click is a follow. Removing users[1] from the
        // fixture makes that follow fail with the "用户不存在" toast.
        profile.findViewById(R.id.guanzhu_btn).performClick();
        waitFor(() -> "关注".equals(text(profile, R.id.guanzhu_btn)));
        server.data().getAsJsonArray("users").remove(1);
        profile.findViewById(R.id.guanzhu_btn).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        profile.findViewById(R.id.send_message_btn).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("LISI", chat.getStringExtra("userId"));
        // Opening the chat with userId LISI also finishes the profile.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileButtonsWaitForTheProfileAndAOneCharacterNameIsItsOwnBadge() {
        // users[2] is the ZHAOLIU entry, going by the later assertions; its realName is cut to a
        // single character.
        server.data().getAsJsonArray("users").get(2).getAsJsonObject().addProperty("realName", "赵");
        logIn("zhangsan", "123456");
        // user_loadByName stays pending until this latch is counted down, so both button clicks
        // below happen before any profile has loaded.
        CountDownLatch load = server.hold("user_loadByName");
        MyUserProfileActivity profile = (MyUserProfileActivity) start(new Intent(RuntimeEnvironment.getApplication(), MyUserProfileActivity.class)
                .putExtra("username", "ZHAOLIU"));
        profile.findViewById(R.id.guanzhu_btn).performClick();
        profile.findViewById(R.id.send_message_btn).performClick();
        // Neither click started an activity while the profile was still unloaded.
        assertNull(shadowOf(profile).getNextStartedActivity());
        load.countDown();
        waitFor(() -> "赵".equals(text(profile, R.id.head_user_name)));
        // With a one-character name, the head badge shows the whole name rather than a part of it.
        assertEquals("赵", text(profile, R.id.userinfo_head_tv));
    }

    @Test
    public void followedListOpensTheProfile() {
        IndexActivity index = contactsTab();
        index.findViewById(R.id.concern).performClick();
        AttentionListActivity list = (AttentionListActivity) start(shadowOf(index).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.attention_listview);
        // The followed list has exactly one row, 李四; a tap on it passes the username LISI.
        waitFor(() -> rows.getCount() == 1);
        tapRow(rows, "李四");
        assertEquals("LISI", shadowOf(list).getNextStartedActivity().getStringExtra("username"));
    }

    /**
     * Joins the title_name text of each crumb in the trail with " > ", for example "部门 > 生产部". It
     * returns "" when the trail has no children.
     */
    private static String crumbs(Activity company) {
        ViewGroup row = company.findViewById(R.id.recyclerView);
        StringBuilder crumbs = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            crumbs.append(i == 0 ? "" : " > ").append(((TextView) row.getChildAt(i).findViewById(R.id.title_name)).getText());
        }
        return crumbs.toString();
    }

    private static ListView departments(Activity company) {
        return company.findViewById(R.id.company_listview);
    }

    private static ListView users(Activity company) {
        return company.findViewById(R.id.user_listview);
    }

    @Test
    public void directoryWalksDepartmentsByRowCrumbAndBack() {
        IndexActivity index = contactsTab();
        index.findViewById(R.id.company_menu).performClick();
        CompanyActivity company = (CompanyActivity) start(shadowOf(index).getNextStartedActivity());
        // The root shows two departments and one loose user, and the users list must also be
        // visible before the checks run.
        waitFor(() -> departments(company).getCount() == 2 && users(company).getCount() == 1 && users(company).getVisibility() == View.VISIBLE);
        assertEquals("部门", crumbs(company));
        assertEquals("部门", text(company, R.id.company_title));
        // 研发部's row reports one member.
        assertEquals("1", ((TextView) row(departments(company), "研发部").findViewById(R.id.user_count)).getText().toString());

        tapRow(departments(company), "生产部");
        waitFor(() -> departments(company).getCount() == 1 && users(company).getCount() == 1 && shown(users(company), "李四"));
        assertEquals("部门 > 生产部", crumbs(company));
        // 质检组, which later shows the no-users layout, has its count hidden rather than showing
        // zero.
        assertEquals(View.INVISIBLE, row(departments(company), "质检组").findViewById(R.id.user_count).getVisibility());
        tapRow(departments(company), "质检组");
        // Entering a department with neither subdepartments nor users shows no_users_layout and
        // hides the department list entirely.
        waitFor(() -> company.findViewById(R.id.no_users_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, departments(company).getVisibility());
        assertEquals("部门 > 生产部 > 质检组", crumbs(company));

        ((ViewGroup) company.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.title_name).performClick();
        // Tapping the crumb at index 1 (生产部) trims the trail back to that level and reloads its
        // one subdepartment and 李四.
        waitFor(() -> "部门 > 生产部".equals(crumbs(company)) && departments(company).getCount() == 1 && shown(users(company), "李四"));
        // Back pops one level while the trail is deeper than the root, instead of closing the
        // screen.
        company.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> "部门".equals(crumbs(company)) && departments(company).getCount() == 2 && shown(users(company), "赵六"));
        tapRow(users(company), "赵六");
        assertEquals("ZHAOLIU", shadowOf(company).getNextStartedActivity().getStringExtra("username"));
        // At the root, back finishes the activity.
        company.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(company.isFinishing());
    }

    @Test
    public void ownDepartmentStartsAtTheUsersDepartment() {
        IndexActivity index = contactsTab();
        index.findViewById(R.id.department_menu).performClick();
        CompanyActivity company = (CompanyActivity) start(shadowOf(index).getNextStartedActivity());
        // The department menu opens at the user's own department, 研发部, with its two subdepartments
        // and one user; the trail starts with that name alone.
        waitFor(() -> "研发部".equals(crumbs(company)) && departments(company).getCount() == 2 && users(company).getCount() == 1);
        assertEquals("研发部", text(company, R.id.company_title));
        assertTrue(shows(departments(company), "软件组") && shows(users(company), "张三"));
        // Back from that starting level finishes the screen, since the trail has no parent crumb
        // to return to.
        company.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(company.isFinishing());
    }

    @Test
    public void ownDepartmentNameArrivingAfterAChildTapStaysFirst() {
        IndexActivity index = contactsTab();
        // department_loadById is held, so the own-department name arrives only after the tap on
        // 软件组.
        CountDownLatch detail = server.hold("department_loadById");
        index.findViewById(R.id.department_menu).performClick();
        CompanyActivity company = (CompanyActivity) start(shadowOf(index).getNextStartedActivity());
        waitFor(() -> departments(company).getCount() == 2);
        tapRow(departments(company), "软件组");
        detail.countDown();
        // The late name is still placed first in the trail, and the title keeps showing the child
        // that was tapped.
        waitFor(() -> "研发部 > 软件组".equals(crumbs(company)));
        assertEquals("软件组", text(company, R.id.company_title));
    }

    @Test
    public void ownDepartmentOfAUserWithoutOneClosesOnBack() {
        // This phone-number login belongs to a user without a department, whose contact tab shows
        // only its three headers.
        IndexActivity index = (IndexActivity) logIn("13800000003", "123456");
        index.findViewById(R.id.index_tab_contact).performClick();
        waitFor(() -> contacts(index) != null && contacts(index).getCount() == 3);
        layout(index);
        index.findViewById(R.id.department_menu).performClick();
        CompanyActivity company = (CompanyActivity) start(shadowOf(index).getNextStartedActivity());
        waitFor(() -> departments(company).getCount() == 2);
        // Such a user gets the root department list and an empty trail, and back closes the
        // screen.
        assertEquals("", crumbs(company));
        company.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(company.isFinishing());
    }

    @Test
    public void qrCardShowsTheCodeAndSavesOrScans() throws Exception {
        IndexActivity index = contactsTab();
        index.findViewById(R.id.start_add_contact_activity).performClick();
        AddFriendActivity add = (AddFriendActivity) start(shadowOf(index).getNextStartedActivity());
        add.findViewById(R.id.mine_invitation).performClick();
        // The invitation entry launches the capture screen for a result.
        assertEquals(MyCaptureActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
        add.findViewById(R.id.my_qcode_layout).performClick();
        QrCodeCardActivity card = (QrCodeCardActivity) start(shadowOf(add).getNextStartedActivity());
        ImageView code = card.findViewById(R.id.qr_code_image);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The code bitmap is as wide as its ImageView. ZXing decodes its pixels to the user's
        // name, 张三.
        assertEquals(code.getWidth(), bitmap.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("张三", new QRCodeReader().decode(binary).getText());

        card.findViewById(R.id.qrcode_card_more).performClick();
        tapSheet("保存二维码名片");
        // Saving writes exactly one file to the app's external Pictures directory, and the latest
        // broadcast is a media-scanner request.
        File[] saved = RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures").listFiles();
        assertEquals(1, saved.length);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        card.findViewById(R.id.qrcode_card_more).performClick();
        tapSheet("扫描二维码");
        assertEquals(MyCaptureActivity.class.getName(), shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Treats the first child of the latest dialog's content as the sheet and clicks every item
     * whose text matches. Each child is cast to TextView, so a child of any other view type
     * throws.
     */
    private static void tapSheet(String item) {
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (item.contentEquals(((TextView) sheet.getChildAt(i)).getText())) sheet.getChildAt(i).performClick();
        }
    }

    /**
     * Returns the resource id the row's check drawable was created from, read through the
     * Robolectric shadow; img_checked and img_empty tell the two states apart.
     */
    private static int mark(Activity picker, String name) {
        ImageView check = row(users(picker), name).findViewById(R.id.image_ischecked);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickerMarksUsersAcrossDepartmentsAndReturnsTheirNames() {
        logIn("zhangsan", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is started from a plain caller activity so that the intent is recorded and
        // can then be started for real.
        caller.startActivityForResult(new Intent(caller, MyGroupPickContactsActivity.class), 7);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        MyGroupPickContactsActivity picker = (MyGroupPickContactsActivity) start(request);
        // The picker opens at the root, which has two departments and one user.
        waitFor(() -> departments(picker).getCount() == 2 && users(picker).getCount() == 1);
        tapRow(users(picker), "赵六");
        assertEquals(R.drawable.img_checked, mark(picker, "赵六"));
        tapRow(departments(picker), "生产部");
        waitFor(() -> shown(users(picker), "李四"));
        // Two taps on 李四 clear the mark and a third sets it again. Marks kept across department
        // changes return both 李四 and 赵六 on save.
        tapRow(users(picker), "李四");
        tapRow(users(picker), "李四");
        assertEquals(R.drawable.img_empty, mark(picker, "李四"));
        tapRow(users(picker), "李四");
        picker.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String[] picked = shadowOf(picker).getResultIntent().getStringArrayExtra("newmembers");
        // The array is sorted so that the check does not depend on the order the names are
        // returned in.
        java.util.Arrays.sort(picked);
        assertArrayEquals(new String[]{"LISI", "ZHAOLIU"}, picked);
    }
}
