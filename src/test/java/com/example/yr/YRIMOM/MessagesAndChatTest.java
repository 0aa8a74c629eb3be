/*
 * Exercises the message tab, message type subscriptions, chat and the new-message popup against
 * the fixture server. Tests reach the list by logging in as zhangsan through messages, which waits
 * for rows and type chips. They then filter, search, page or open rows and compare joined titles
 * or started intents. Latches from server.hold delay a named request so that a search, a screen
 * exit or a name lookup can overlap it. Chat checks also read the per-user SQLite file and the
 * EMClient login, and switch accounts through the settings logout.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.ChatActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MessageTypeActivity;
import com.example.yr.YRIMOM.activity.MyUserProfileActivity;
import com.example.yr.YRIMOM.activity.SettingActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DB.MyDBManager;
import com.hyphenate.easeui.ui.NewMessagePopupActivity;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import Utils.SharedPreferencesUtils;

public class MessagesAndChatTest extends AppTestCase {

    private static ListView list(Activity index) {
        // The pull-to-refresh widget wraps the ListView that actually holds the rows and headers.
        return ((PullToRefreshListView) index.findViewById(R.id.message_listview)).getRefreshableView();
    }

    /** The rows' titles, headers left out. */
    private static String titles(ListView list) {
        // Starting at getHeaderViewsCount skips the header. Each remaining item is a message bean
        // whose fTitle is joined with a single space.
        StringBuilder titles = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            titles.append(((com.example.yr.YRIMOM.bean.Message.DataBean) list.getItemAtPosition(i)).getFTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    private static LinearLayout chips(Activity index) {
        return index.findViewById(R.id.message_list_head_left_layout);
    }

    /**
     * Waits for rows + 1 items, the extra one being the list header, and for the chip bar to
     * exist.
     */
    private static IndexActivity messages(int rows) {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        index.findViewById(R.id.index_tab_message).performClick();
        waitFor(() -> index.findViewById(R.id.message_listview) != null && list(index).getCount() == rows + 1 && chips(index) != null);
        return index;
    }

    /**
     * Clicks every chip whose views show the name, not just the first one found.
     */
    private static void tapChip(Activity index, String name) {
        for (int i = 0; i < chips(index).getChildCount(); i++) {
            if (shows(chips(index).getChildAt(i), name)) chips(index).getChildAt(i).performClick();
        }
    }

    @Test
    public void tabListsMessagesWithTypeChipsAndPagesOn() {
        // Adds twenty copies of messages[2], titled 旧消息0 to 旧消息19, with send days rising with i.
        // 旧消息19 is therefore the newest copy and follows the three original messages.
        for (int i = 0; i < 20; i++) {
            JsonObject old = server.data().getAsJsonArray("messages").get(2).getAsJsonObject().deepCopy();
            old.addProperty("fTitle", "旧消息" + i);
            old.addProperty("fSendTime", "2026-11-" + (10 + i) + " 08:00:00");
            server.data().getAsJsonArray("messages").add(old);
        }
        // Only 20 of the 23 messages come on the first page, so the count is 21 including the
        // header.
        IndexActivity index = messages(20);
        assertTrue(titles(list(index)).startsWith("设备温度预警 周会通知 系统维护 旧消息19"));
        assertEquals(4, chips(index).getChildCount());
        assertTrue(shows(chips(index).getChildAt(0), "全部消息") && shows(chips(index).getChildAt(1), "预警消息"));
        PullToRefreshListView pull = index.findViewById(R.id.message_listview);
        // Selecting near the end puts the last rows in view before the pull-up loads the next
        // page. The three remaining messages bring the count to 24, and one more pull only shows
        // "没有更多数据".
        list(index).setSelection(20);
        pullUp(pull);
        waitFor(() -> list(index).getCount() == 24);
        list(index).setSelection(23);
        pullUp(pull);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, list(index).getCount());
    }

    @Test
    public void pullThatFailsCanBeTriedAgain() {
        IndexActivity index = messages(3);
        PullToRefreshListView pull = index.findViewById(R.id.message_listview);
        JsonArray messages = server.data().getAsJsonArray("messages");
        // Replacing the messages array with a number makes the next page request fail. Restoring
        // it before the second pull shows that the failure does not block later pulls, which then
        // reach the end with "没有更多数据".
        server.data().add("messages", new JsonPrimitive(0));
        list(index).setSelection(3);
        pullUp(pull);
        settle();
        server.data().add("messages", messages);
        pullUp(pull);
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chipsFilterByTypeAndTheFieldByTitle() {
        IndexActivity index = messages(3);
        tapChip(index, "预警消息");
        waitFor(() -> "设备温度预警".equals(titles(list(index))));
        // The chosen type is also persisted under messageType.
        assertEquals("预警消息", SharedPreferencesUtils.getString("messageType"));
        ViewGroup chosen = (ViewGroup) chips(index).getChildAt(1);
        // The chosen chip's text is opaque white, while an unchosen chip uses a different color.
        assertEquals(0xffffffff, ((TextView) chosen.findViewById(R.id.type_msg)).getCurrentTextColor());
        assertEquals(0xff3270ff, ((TextView) chips(index).getChildAt(2).findViewById(R.id.type_msg)).getCurrentTextColor());
        tapChip(index, "全部消息");
        waitFor(() -> "设备温度预警 周会通知 系统维护".equals(titles(list(index))));

        EditText search = index.findViewById(R.id.message_search);
        // The held request for "周" is overtaken by the search for "维护". After the release and a
        // settle, the list must still show only 系统维护, not the older result.
        CountDownLatch slow = server.hold("getMobileMessage");
        search.setText("周");
        search.setText("维护");
        slow.countDown();
        waitFor(() -> "系统维护".equals(titles(list(index))));
        settle();
        assertEquals("系统维护", titles(list(index)));
        search.setText("");
        waitFor(() -> "设备温度预警 周会通知 系统维护".equals(titles(list(index))));
    }

    @Test
    public void leavingBeforeTheTypesArriveIsNoCrash() {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        // The type list request is held until after the tab has been left. The check is simply
        // that releasing it then throws nothing.
        CountDownLatch types = server.hold("getMsgPerSubscribe");
        index.findViewById(R.id.index_tab_message).performClick();
        settle();
        leave(index);
        types.countDown();
        settle();
    }

    @Test
    public void messageOpensItsPage() {
        IndexActivity index = messages(3);
        tapRow(list(index), "系统维护");
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("消息", page.getStringExtra("category"));
        assertEquals("系统维护", page.getStringExtra("name"));
        // The page URL carries userID=1, the logged-in user's loginCode as token, and the
        // fixture's company, language, interface, UI and data-source values.
        String loginCode = server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("loginCode").getAsString();
        assertEquals(server.base() + "/page/maintain.html?userID=1&token=" + loginCode + "&company=R01&fLanguage=English&fMobileInterfaceUrl="
                + server.base() + "/imom&fMobileUIUrl=" + server.base() + "/imomui&fDsName=DS01", page.getStringExtra("url"));
    }

    @Test
    public void typeSwitchHidesTheTypeFromTheTab() throws Exception {
        IndexActivity index = messages(3);
        layout(index);
        index.findViewById(R.id.message_list_head_right).performClick();
        MessageTypeActivity types = (MessageTypeActivity) start(shadowOf(index).getNextStartedActivity());
        ListView list = types.findViewById(R.id.messagetype_listview);
        waitFor(() -> list.getCount() == 3);
        // The type screen lists three types, and 预警消息 starts switched on.
        EaseSwitchButton warn = row(list, "预警消息").findViewById(R.id.switch_messagetype);
        assertTrue(warn.isSwitchOpen());
        tapRow(list, "预警消息");
        // The switch flips at once on tap, before the save answers with "修改成功".
        assertFalse(warn.isSwitchOpen());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        MessageTypeActivity again = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.messagetype_listview);
        waitFor(() -> reopened.getCount() == 3);
        assertFalse(((EaseSwitchButton) row(reopened, "预警消息").findViewById(R.id.switch_messagetype)).isSwitchOpen());
        IndexActivity tab = messages(3);
        // A fresh type screen reads the switch back as off, and the tab drops that chip, going
        // from four chips to three.
        assertEquals(3, chips(tab).getChildCount());
        assertFalse(shows(chips(tab), "预警消息"));

        JsonObject subscribed = server.data().getAsJsonObject("msgSubscribe");
        // msgSubscribe is broken and the type reload is held before tapping 任务通知. The data is
        // restored only after the pause and before the reload is released, so the failure toast
        // comes with the switch back on.
        server.data().add("msgSubscribe", new JsonPrimitive(0));
        CountDownLatch reload = server.hold("getMsgPerSubscribe");
        tapRow(reopened, "任务通知");
        assertFalse(((EaseSwitchButton) row(reopened, "任务通知").findViewById(R.id.switch_messagetype)).isSwitchOpen());
        Thread.sleep(500);
        server.data().add("msgSubscribe", subscribed);
        reload.countDown();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast())
                && ((EaseSwitchButton) row(reopened, "任务通知").findViewById(R.id.switch_messagetype)).isSwitchOpen());
    }

    /**
     * Opens <user>_demo.db read-only and returns the first realName in the recently table, or null
     * when it is empty. The cursor and the database are both closed before returning.
     */
    private static String recent(String user) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(user + "_demo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT realName FROM recently", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    @Test
    public void chatSendsAndTheNewMessagePopupShowsItToThePeer() {
        logIn("zhangsan", "123456");
        MyUserProfileActivity profile = Robolectric.buildActivity(MyUserProfileActivity.class,
                new Intent().putExtra("username", "LISI")).setup().get();
        waitFor(() -> "李四".contentEquals(((TextView) profile.findViewById(R.id.head_user_name)).getText()));
        profile.findViewById(R.id.send_message_btn).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals("LISI", open.getStringExtra("userId"));
        ChatActivity chat = (ChatActivity) start(open);
        assertEquals("LISI", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        EditText input = chat.findViewById(R.id.chat_input);
        input.setText("你好");
        chat.findViewById(R.id.chat_send).performClick();
        // Sending clears the input, and the sent row shows the sender ZHANGSAN.
        assertEquals("", input.getText().toString());
        assertTrue(shows(row(chat.findViewById(R.id.chat_listview), "你好"), "ZHANGSAN"));
        // The send also stores LISI as a contact and records 李四 in ZHANGSAN's recent table.
        waitFor(() -> MyDBManager.getInstance().getMyContact("LISI") != null && "李四".equals(recent("ZHANGSAN")));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out through settings, then logging in as lisi, delivers the earlier message to
        // the peer.
        settings.findViewById(R.id.setting_out_login).performClick();
        waitFor(settings::isFinishing);
        logIn("lisi", "123456");
        // A one-slot array lets the lambda keep the popup intent. The loop drains every started
        // intent, because other screens start alongside the popup.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (NewMessagePopupActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            }
            return started[0] != null;
        });
        Intent popupIntent = started[0];
        ActivityController<NewMessagePopupActivity> popup = Robolectric.buildActivity(NewMessagePopupActivity.class, popupIntent).setup();
        ListView rows = popup.get().findViewById(R.id.alram_listview);
        // The row must show the message time in this same pattern, alongside "张三:\"你好\"".
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((EMMessage) popupIntent.getParcelableExtra("message")).getMsgTime());
        waitFor(() -> shown(rows, "张三:\"你好\"") && shows(row(rows, "张三:\"你好\""), time));
        // A second message through newIntent adds a row rather than replacing the first, which
        // makes two rows.
        popup.newIntent(new Intent().putExtra("message", EMMessage.createTxtSendMessage("再见", "LISI")));
        waitFor(() -> rows.getCount() == 2);
        tapRow(rows, "张三:\"你好\"");
        // Tapping a row finishes the popup.
        assertTrue(popup.get().isFinishing());

        ChatActivity peer = (ChatActivity) start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "ZHANGSAN"));
        assertTrue(shows(row(peer.findViewById(R.id.chat_listview), "你好"), "ZHANGSAN"));
        // The peer's chat with ZHANGSAN shows the message under its sender, and the client is
        // still logged in as LISI.
        assertEquals("LISI", EMClient.getInstance().getCurrentUser());
    }

    /**
     * Logs the client in as the sender before creating a text message to ZHANGSAN, so that each
     * message is created under that sender's login.
     */
    private static EMMessage from(String sender, String text) {
        EMClient.getInstance().login(sender, "x", new StartAndLoginTest.NoCallBack());
        return EMMessage.createTxtSendMessage(text, "ZHANGSAN");
    }

    @Test
    public void popupRowsKeepTheirOwnSenderWhenNamesArriveLate() {
        logIn("zhangsan", "123456");
        ActivityController<NewMessagePopupActivity> popup = Robolectric.buildActivity(NewMessagePopupActivity.class,
                new Intent().putExtra("message", from("ZHAOLIU", "早"))).setup();
        ListView rows = popup.get().findViewById(R.id.alram_listview);
        waitFor(() -> shown(rows, "赵六:\"早\""));
        // Name lookups are held while 80 messages arrive, forty from LISI and then forty from
        // ZHAOLIU, and the list is scrolled to its end.
        CountDownLatch names = server.hold("user_loadByName");
        for (int i = 0; i < 40; i++) popup.newIntent(new Intent().putExtra("message", from("LISI", "在吗")));
        layout(popup.get());
        for (int i = 0; i < 40; i++) popup.newIntent(new Intent().putExtra("message", from("ZHAOLIU", "好")));
        rows.setSelection(rows.getCount() - 1);
        layout(popup.get());
        names.countDown();
        settle();
        settle();
        // Once the late names arrive, every visible row must show its own sender, 赵六, rather than
        // a name meant for a row it reused.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("赵六:\"好\"", ((TextView) rows.getChildAt(i).findViewById(R.id.alarm_message)).getText().toString());
        }
    }
}
