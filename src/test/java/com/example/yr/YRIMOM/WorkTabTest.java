/*
 * Drives the work tab of the index screen under Robolectric against a test server whose data the
 * tests rewrite through server.data(). Each test logs in and waits in home until items, categories
 * and notices have loaded, then clicks or drags views and checks the started intents, the
 * visibilities or the collects array the server holds. Any collects a test needs are seeded with
 * collects() before home, so they are in place when the tab loads. The helpers names and order
 * turn the grid's drawn cells and the server's saved ordering into strings, so reorder and delete
 * results compare as plain text.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.yr.YRIMOM.activity.CategoryActivity;
import com.example.yr.YRIMOM.activity.CategoryItemActivity;
import com.example.yr.YRIMOM.activity.EveryDayWorkActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.example.yr.YRIMOM.widget.banner.ConvenientBanner;
import com.google.gson.JsonArray;
import com.hyphenate.easeui.bean.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WorkTabTest extends AppTestCase {

    /**
     * Both the index screen and the all-items screen use this grid id, so every helper below works
     * on either screen.
     */
    private static GridView items(Activity screen) {
        return screen.findViewById(R.id.work_gridView);
    }

    /** The work tab after login, with its items, categories and notices loaded. */
    private static IndexActivity home(int collects) {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        final ViewFlipper notices = index.findViewById(R.id.view_flipper);
        final GridView categories = index.findViewById(R.id.grid_workCategory);
        // The tab shows at most 12 collects, so home(13) waits for a count of min(13, 12) = 12.
        // The 3 categories and the 2 flipper children come from the server's data.
        waitFor(() -> items(index).getCount() == Math.min(collects, 12) && categories.getCount() == 3 && notices.getChildCount() == 2);
        settle();
        return index;
    }

    /** Gives ZHANGSAN these collects, each of the items 10, 11 and 12 in turn. */
    private static void collects(int... ids) {
        JsonArray collects = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject collect = new JsonObject();
            collect.addProperty("id", ids[i]);
            collect.addProperty("userId", 1);
            // i % 3 cycles the item: collects(10, 11, 12) link ids 10, 11 and 12 to items 10, 11
            // and 12, and the 13 ids 20 to 32 link to items 10, 11, 12, 10, and so on.
            collect.addProperty("workItemId", 10 + i % 3);
            collects.add(collect);
        }
        // Gson's JsonObject.add replaces a member of the same name, so this overwrites any
        // collects already in the server data.
        server.data().add("collects", collects);
    }

    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        // Reads the laid-out child views, not the adapter, so it reports what is drawn. It needs a
        // layout pass first, as drag and the tests provide.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.tvAppsName)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static String order() {
        StringBuilder order = new StringBuilder();
        // Joins the ids in the server's array order. For example, after the last of collects 10,
        // 11 and 12 is moved to the front and saved, this gives "12,10,11".
        for (int i = 0; i < server.data().getAsJsonArray("collects").size(); i++) {
            order.append(i == 0 ? "" : ",").append(server.data().getAsJsonArray("collects").get(i).getAsJsonObject().get("id").getAsString());
        }
        return order.toString();
    }

    /** A long press on one item, then the finger lifted over another. */
    private static void drag(GridView grid, int from, int to) {
        // Lays the grid out first so that getChildAt returns cells with real positions for the
        // touch below.
        layout((Activity) grid.getContext());
        // Calls the long-click listener directly, with both position and id set to from. The tests
        // show that this enters edit mode: cancel icons and the Complete button appear.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(from), from, from);
        View target = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        // The lift lands 5 pixels inside the target cell's top-left corner, so the touch falls on
        // that cell rather than on its edge.
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target.getLeft() + 5, target.getTop() + 5, 0));
        // Lays out again so the cells reflect the order after the drop.
        layout((Activity) grid.getContext());
    }

    @Test
    public void homeShowsCompanyNewsNoticesItemsAndCategories() {
        IndexActivity index = home(1);
        assertEquals("示例制造有限公司", ((TextView) index.findViewById(R.id.home_tile)).getText().toString());
        assertEquals("2", ((TextView) index.findViewById(R.id.infomation_newmsg_number)).getText().toString());
        assertEquals("公司新闻7", ((TextView) index.findViewById(R.id.banner_image_title)).getText().toString());
        assertTrue(((ViewFlipper) index.findViewById(R.id.view_flipper)).isFlipping());
        assertEquals(View.VISIBLE, index.findViewById(R.id.text_everydayWork).getVisibility());
        // With one collect the More link stays hidden. The More test shows it once there are 13
        // collects, more than the 12 the tab can show.
        assertEquals(View.INVISIBLE, index.findViewById(R.id.everydayMore).getVisibility());
    }

    @Test
    public void failedLoadToastsAndNoCollectHidesTheSection() {
        // An empty array, so home waits for zero items and the everyday section is expected to be
        // gone.
        server.data().add("collects", new JsonArray());
        IndexActivity index = home(0);
        assertEquals(View.GONE, index.findViewById(R.id.text_everydayWork).getVisibility());
        // Points the client at a port where nothing listens, so the next reload fails and shows
        // the error toast.
        Constant.HTTP.URL = "http://127.0.0.1:1";
        // Calls the fragment's onResume directly to make it fetch again without any real lifecycle
        // change.
        index.getSupportFragmentManager().findFragmentById(R.id.index_content).onResume();
        waitFor(() -> "工作列表获取错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void itemOpensItsPageWithTheUsersParameters() {
        IndexActivity index = home(1);
        layout(index);
        items(index).performItemClick(items(index).getChildAt(0), 0, 0);
        Intent page = shadowOf(index).getNextStartedActivity();
        assertEquals("请假", page.getStringExtra("name"));
        // The expected URL embeds the first server user's login code, so it is read from the data
        // rather than fixed.
        String loginCode = server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("loginCode").getAsString();
        assertEquals(server.base() + "/page/leave.html?fDirection=horizontal&id=1&loginCode=" + loginCode + "&company=R01&fLanguage=English"
                + "&fMobileInterfaceUrl=" + server.base() + "/imom&fMobileUIUrl=" + server.base() + "/imomui&fDsName=DS01&fTitle=请假&fTerminal=Moblie",
                page.getStringExtra("url"));
        WebActivity web = (WebActivity) start(page);
        assertEquals("请假", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
    }

    @Test
    public void newsAndNoticesOpenTheirPages() {
        IndexActivity index = home(1);
        ConvenientBanner banner = index.findViewById(R.id.convenientBanner);
        layout(index);
        // The banner's first child holds its pages, and that holder's first child is the page on
        // show: news N7, whose title the home test asserts.
        View shown = ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0);
        shown.performClick();
        Intent news = shadowOf(index).getNextStartedActivity();
        assertTrue(news.getStringExtra("url").startsWith(server.base() + "/page/newsDetail.html?detailID=N7&userID=1&token="));
        assertEquals(View.INVISIBLE, start(news).findViewById(R.id.web_title).getVisibility());

        index.findViewById(R.id.infomation_image).performClick();
        WebActivity list = (WebActivity) start(shadowOf(index).getNextStartedActivity());
        assertEquals("首页", ((TextView) list.findViewById(R.id.back_name)).getText().toString());
        assertTrue(list.getIntent().getStringExtra("url").startsWith(server.base() + "/page/newsList.html?type=news&id=1&"));

        index.findViewById(R.id.view_flipper).performClick();
        Intent notice = shadowOf(index).getNextStartedActivity();
        assertEquals("本周五下午安全培训", notice.getStringExtra("name"));
        assertTrue(notice.getStringExtra("url").startsWith(server.base() + "/page/noticeDetail.html?from=app&detailID=T1&id=1&"));
        index.findViewById(R.id.notice_more).performClick();
        Intent notices = shadowOf(index).getNextStartedActivity();
        assertEquals("通知", notices.getStringExtra("name"));
        assertTrue(notices.getStringExtra("url").startsWith(server.base() + "/page/noticeList.html?id=1&"));
    }

    @Test
    public void editModeReordersAndDeletesItems() {
        collects(10, 11, 12);
        IndexActivity index = home(3);
        // Moves the third cell to the front. Collects 10, 11 and 12 become 12, 10, 11, drawn as 请假
        // 报工 质检. The long press has also put the grid into edit mode.
        drag(items(index), 2, 0);
        assertEquals(View.VISIBLE, items(index).getChildAt(0).findViewById(R.id.ivCancel).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.workItem_complete).getVisibility());
        assertEquals(View.INVISIBLE, index.findViewById(R.id.add_workitem).getVisibility());
        assertEquals(View.INVISIBLE, index.findViewById(R.id.everydayMore).getVisibility());
        assertEquals("请假 报工 质检", names(items(index)));

        // Pressing Complete leaves edit mode and sends the new order to the server, which the wait
        // on order() confirms.
        index.findViewById(R.id.workItem_complete).performClick();
        assertEquals(View.INVISIBLE, index.findViewById(R.id.workItem_complete).getVisibility());
        waitFor(() -> "12,10,11".equals(order()));
        // A fresh login reads the saved order back, so the same names must appear.
        IndexActivity again = home(3);
        layout(again);
        assertEquals("请假 报工 质检", names(items(again)));

        // A drag onto the same cell only enters edit mode; the order stays 12,10,11.
        drag(items(again), 0, 0);
        // The third cell is collect 11; deleting it leaves 12,10 on the server and two cells in
        // the grid.
        items(again).getChildAt(2).findViewById(R.id.ivCancel).performClick();
        waitFor(() -> "12,10".equals(order()));
        waitFor(() -> items(again).getCount() == 2);

        // This swap to 10,12 is saved without pressing Complete, once the screen is left and shown
        // again.
        drag(items(again), 1, 0);
        comeBack(again);
        waitFor(() -> "10,12".equals(order()));
    }

    @Test
    public void moreOpensAllItemsWhichEditLikeTheTab() {
        int[] ids = new int[13];
        // Ids 20 to 32: thirteen collects, one more than the tab shows.
        for (int i = 0; i < ids.length; i++) ids[i] = 20 + i;
        collects(ids);
        IndexActivity index = home(13);
        assertEquals(View.VISIBLE, index.findViewById(R.id.everydayMore).getVisibility());
        index.findViewById(R.id.everydayMore).performClick();
        EveryDayWorkActivity all = (EveryDayWorkActivity) start(shadowOf(index).getNextStartedActivity());
        // The all-items screen shows all 13, unlike the tab's 12.
        waitFor(() -> items(all).getCount() == 13);
        settle();
        layout(all);
        // Cell 1 is collect 21, which is linked to item 11, hence the name 质检.
        items(all).performItemClick(items(all).getChildAt(1), 1, 1);
        assertEquals("质检", shadowOf(all).getNextStartedActivity().getStringExtra("name"));

        // Moves collect 32 from the last cell to the front, so the saved order begins 32,20,21.
        drag(items(all), 12, 0);
        assertEquals(View.VISIBLE, all.findViewById(R.id.everyDay_workItem_complete).getVisibility());
        all.findViewById(R.id.everyDay_workItem_complete).performClick();
        waitFor(() -> order().startsWith("32,20,21"));
        // After that move cell 1 holds collect 20, so deleting it removes "20," from the order and
        // leaves 12 cells.
        items(all).getChildAt(1).findViewById(R.id.ivCancel).performClick();
        waitFor(() -> !order().contains("20,"));
        waitFor(() -> items(all).getCount() == 12);
        all.findViewById(R.id.everyday_back).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void allItemsScreenRecreatedShowsOneList() {
        logIn("zhangsan", "123456");
        ActivityController<EveryDayWorkActivity> all = Robolectric.buildActivity(EveryDayWorkActivity.class).setup();
        // After a recreate the layout must still hold a single child, so the list is not added a
        // second time.
        all.recreate();
        assertEquals(1, ((ViewGroup) all.get().findViewById(R.id.everyday_layout)).getChildCount());
    }

    @Test
    public void categoryAndAddButtonOpenTheCategoryScreens() {
        IndexActivity index = home(1);
        layout(index);
        GridView categories = index.findViewById(R.id.grid_workCategory);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent list = shadowOf(index).getNextStartedActivity();
        assertEquals(CategoryItemActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("行政办公", list.getStringExtra("name"));
        // The category in cell 1 is expected to carry typeId 2, passed through to the category
        // item screen.
        assertEquals(2, list.getIntExtra("typeId", -1));
        index.findViewById(R.id.add_workitem).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // The add button opens the category screen while the index screen stays open.
        assertFalse(index.isFinishing());
    }
}
