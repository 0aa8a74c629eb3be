/*
 * Drives the category, item, detail and search screens against the test server. categories() logs
 * in and opens the category list, items() taps a category and waits for its item list, and
 * button() finds a button inside the row of a named item. Tests check what the screen shows, then
 * check the server's data through haves(). Each test starts from data put back by AppTestCase, so
 * counts such as three categories and two production items refer to that seeded data.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.CategoryActivity;
import com.example.yr.YRIMOM.activity.CategoryItemActivity;
import com.example.yr.YRIMOM.activity.CategoryItemDetailActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MyUserProfileActivity;
import com.example.yr.YRIMOM.activity.QueryActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import Utils.SharedPreferencesUtils;

public class CategoryAndSearchTest extends AppTestCase {

    /**
     * Scans the server's collects for userId 1 with the given workItemId; returns true on the
     * first match and false when there is none or the list is empty.
     */
    private static boolean haves(int workItemId) {
        for (int i = 0; i < server.data().getAsJsonArray("collects").size(); i++) {
            JsonObject collect = server.data().getAsJsonArray("collects").get(i).getAsJsonObject();
            if (collect.get("userId").getAsInt() == 1 && collect.get("workItemId").getAsInt() == workItemId) return true;
        }
        return false;
    }

    private static CategoryActivity categories() {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        index.findViewById(R.id.add_workitem).performClick();
        // The index screen only records the intent, so the category screen is started here as the
        // system would start it.
        CategoryActivity categories = (CategoryActivity) start(shadowOf(index).getNextStartedActivity());
        ListView list = categories.findViewById(R.id.category_listview);
        // Three rows means the category answer has arrived and been shown.
        waitFor(() -> list.getCount() == 3);
        return categories;
    }

    private static ActivityController<CategoryItemActivity> items(CategoryActivity categories, String name, int rows) {
        tapRow(categories.findViewById(R.id.category_listview), name);
        // Built here instead of through start() so that the controller is returned and tests can
        // pause and resume the screen.
        ActivityController<CategoryItemActivity> items = Robolectric.buildActivity(CategoryItemActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup();
        ListView list = items.get().findViewById(R.id.categoryitem_listview);
        // Ends when the list counts rows + 1 entries, for example 3 when rows = 2, or, for an
        // empty category, when the no-items layout shows; settle() then lets late answers land.
        waitFor(() -> list.getCount() == rows + 1 || items.get().findViewById(R.id.no_category_layout).getVisibility() == View.VISIBLE);
        settle();
        return items;
    }

    private static View button(CategoryItemActivity items, String name, int id) {
        // Searches inside the row that shows the name, so the button found belongs to that item.
        return row(items.findViewById(R.id.categoryitem_listview), name).findViewById(id);
    }

    @Test
    public void categoriesListTheirItemsAndWhatIsAlreadyAdded() {
        CategoryActivity categories = categories();
        // A category row shows its description along with its name.
        assertTrue(shows(row(categories.findViewById(R.id.category_listview), "生产管理"), "生产现场的工作"));
        CategoryItemActivity production = items(categories, "生产管理", 2).get();
        assertEquals("生产管理", ((TextView) production.findViewById(R.id.category_item_title)).getText().toString());
        // A visible add button marks an item not yet added; the office item's hidden one marks it
        // as already added in the seeded data.
        assertEquals(View.VISIBLE, button(production, "报工", R.id.categoryitem_listview_item_button1).getVisibility());
        CategoryItemActivity office = items(categories, "行政办公", 1).get();
        assertEquals(View.INVISIBLE, button(office, "请假", R.id.categoryitem_listview_item_button1).getVisibility());
        CategoryItemActivity store = items(categories, "仓储", 0).get();
        // An empty category shows the no-items layout instead of rows.
        assertEquals(View.VISIBLE, store.findViewById(R.id.no_category_layout).getVisibility());
    }

    @Test
    public void addButtonAddsTheItemAndTheReloadedListKnowsIt() {
        ActivityController<CategoryItemActivity> controller = items(categories(), "生产管理", 2);
        CategoryItemActivity production = controller.get();
        View add = button(production, "报工", R.id.categoryitem_listview_item_button1);
        add.performClick();
        // The button hides at once on click, before the server answers.
        assertEquals(View.INVISIBLE, add.getVisibility());
        // The success toast signals the answer, after which the server holds the collect for item
        // 10.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(haves(10));
        // Pausing and resuming reloads the list, and the wait checks that the reloaded row still
        // hides the add button.
        controller.pause().resume();
        waitFor(() -> button(production, "报工", R.id.categoryitem_listview_item_button1).getVisibility() == View.INVISIBLE);

        // The row's other button opens the item's page in WebActivity.
        button(production, "报工", R.id.categoryitem_listview_item_button).performClick();
        Intent page = shadowOf(production).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("报工", page.getStringExtra("name"));
        // The login code varies, so only the url's prefix and suffix are checked.
        assertTrue(page.getStringExtra("url").startsWith(server.base() + "/page/report.html?id=1&loginCode="));
        assertTrue(page.getStringExtra("url").endsWith("&fDsName=DS01&fTitle=报工&fTerminal=Moblie"));
    }

    @Test
    public void detailScreenAddsThenOpensTheItem() {
        // Sets the language so the detail button shows the labels asserted below.
        SharedPreferencesUtils.setLanguage("SimplifiedChinese");
        ActivityController<CategoryItemActivity> controller = items(categories(), "生产管理", 2);
        tapRow(controller.get().findViewById(R.id.categoryitem_listview), "质检");
        CategoryItemDetailActivity detail = (CategoryItemDetailActivity) start(shadowOf(controller.get()).getNextStartedActivity());
        TextView button = detail.findViewById(R.id.categoryitem_listview_item_button);
        assertEquals("质检", ((TextView) detail.findViewById(R.id.work_name)).getText().toString());
        assertEquals("来料与成品检验", ((TextView) detail.findViewById(R.id.detail_message)).getText().toString());
        assertEquals("添加", button.getText().toString());
        // The label switches to the open text at once; the wait then confirms that the server
        // recorded item 11.
        button.performClick();
        assertEquals("打开", button.getText().toString());
        waitFor(() -> haves(11));
        // A second click opens the item's page instead of adding it again.
        button.performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith(server.base() + "/page/check.html?mode=scan&id=1&loginCode="));
    }

    @Test
    public void addsThatTheServerRefusesAreToldAndCanBeTriedAgain() {
        SharedPreferencesUtils.setLanguage("SimplifiedChinese");
        CategoryItemActivity production = items(categories(), "生产管理", 2).get();
        tapRow(production.findViewById(R.id.categoryitem_listview), "质检");
        CategoryItemDetailActivity detail = (CategoryItemDetailActivity) start(shadowOf(production).getNextStartedActivity());
        // Removing index 1 before index 0 keeps index 0 pointing at the first item; with both
        // items gone, the server refuses the add.
        server.data().getAsJsonArray("workItems").remove(1);
        server.data().getAsJsonArray("workItems").remove(0);
        TextView button = detail.findViewById(R.id.categoryitem_listview_item_button);
        button.performClick();
        // After the failure toast the button keeps its add label, so the add can be tried again.
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加", button.getText().toString());

        // Cleared so that the wait below sees a new failure toast and not the one already shown.
        ShadowToast.reset();
        button(production, "报工", R.id.categoryitem_listview_item_button1).performClick();
        waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        // The list's add button, hidden by the click, is visible again after the refusal.
        assertEquals(View.VISIBLE, button(production, "报工", R.id.categoryitem_listview_item_button1).getVisibility());
    }

    @Test
    public void workSearchFindsItemsByNameOrDescription() {
        CategoryActivity categories = categories();
        categories.findViewById(R.id.work_search).performClick();
        QueryActivity query = (QueryActivity) start(shadowOf(categories).getNextStartedActivity());
        EditText field = query.findViewById(R.id.query);
        assertEquals("請輸入工作項名稱|描述", field.getHint().toString());
        // Typing alone starts the search; one match is expected among the seeded items.
        field.setText("检");
        ListView list = ((PullToRefreshListView) query.findViewById(R.id.query_listview)).getRefreshableView();
        waitFor(() -> list.getCount() == 1);
        tapRow(list, "质检");
        Intent detail = shadowOf(query).getNextStartedActivity();
        // Tapping a result opens its detail screen.
        assertEquals(CategoryItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        query.findViewById(R.id.cancel).performClick();
        // Cancel finishes the search screen.
        assertTrue(query.isFinishing());
    }

    @Test
    public void colleagueSearchPagesAndOpensTheProfile() {
        // Adds 45 copies of the third seeded user with ids 100 to 144, login names LI0 to LI44 and
        // distinct phone numbers.
        for (int i = 0; i < 45; i++) {
            JsonObject user = server.data().getAsJsonArray("users").get(2).getAsJsonObject().deepCopy();
            user.addProperty("id", 100 + i);
            user.addProperty("loginName", "LI" + i);
            user.addProperty("realName", "李同事" + i);
            user.addProperty("phone", "139000001" + (10 + i));
            server.data().getAsJsonArray("users").add(user);
        }
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        index.findViewById(R.id.index_tab_contact).performClick();
        // Waits until the contact tab has inflated its list and loaded more than three contacts.
        waitFor(() -> index.findViewById(R.id.contact_listview) != null && ((ListView) index.findViewById(R.id.contact_listview)).getCount() > 3);
        layout(index);
        index.findViewById(R.id.query_head).performClick();
        QueryActivity query = (QueryActivity) start(shadowOf(index).getNextStartedActivity());
        // Opened from the contact tab, the search gets no flag extra.
        assertNull(query.getIntent().getStringExtra("flag"));
        PullToRefreshListView pull = query.findViewById(R.id.query_listview);
        ListView list = pull.getRefreshableView();
        ((EditText) query.findViewById(R.id.query)).setText("李");
        // Results arrive in pages of 20: 20 at first, 40 after one pull up, then 46, which is the
        // 45 added users plus one seeded match.
        waitFor(() -> list.getCount() == 20);
        // Scrolling to the last row lets the pull go past the end and load the next page.
        list.setSelection(19);
        pullUp(pull);
        waitFor(() -> list.getCount() == 40);
        list.setSelection(39);
        pullUp(pull);
        waitFor(() -> list.getCount() == 46);
        // Back to the top so that the seeded row is laid out for tapRow.
        list.setSelection(0);
        tapRow(list, "李四");
        Intent profile = shadowOf(query).getNextStartedActivity();
        assertEquals(MyUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("LISI", profile.getStringExtra("username"));
        // Tapping a result opens the profile with its login name and finishes the search.
        assertTrue(query.isFinishing());
    }

    @Test
    public void colleagueSearchWithoutMatchToastsAndClearSendsNothing() {
        logIn("zhangsan", "123456");
        // Built directly after login, with no intent extras.
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        EditText field = query.findViewById(R.id.query);
        field.setText("无此人");
        // A search without a match answers with a toast, and the clear button shows while text is
        // present.
        waitFor(() -> "没有该联系人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, query.findViewById(R.id.search_clear).getVisibility());
        // Toasts are cleared so that any toast seen after the clear comes from it.
        ShadowToast.reset();
        query.findViewById(R.id.search_clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, query.findViewById(R.id.search_clear).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No toast after idling means clearing the field sent no search.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
