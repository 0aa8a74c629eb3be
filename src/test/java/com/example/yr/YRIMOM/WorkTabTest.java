package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.yr.YRIMOM.activity.IndexActivity;

import org.junit.Test;

public class WorkTabTest extends AppTestCase {

    @Test
    public void homeShowsCompanyNewsNoticesItemsAndCategories() {
        IndexActivity index = (IndexActivity) logIn("zhangsan", "123456");
        final GridView items = index.findViewById(R.id.work_gridView);
        final GridView categories = index.findViewById(R.id.grid_workCategory);
        final ViewFlipper notices = index.findViewById(R.id.view_flipper);
        waitFor(() -> items.getCount() == 1 && categories.getCount() == 3 && notices.getChildCount() == 2);
        assertEquals("示例制造有限公司", ((TextView) index.findViewById(R.id.home_tile)).getText().toString());
        assertEquals("2", ((TextView) index.findViewById(R.id.infomation_newmsg_number)).getText().toString());
        assertEquals("公司新闻7", ((TextView) index.findViewById(R.id.banner_image_title)).getText().toString());
        assertTrue(notices.isFlipping());
        assertEquals(View.VISIBLE, index.findViewById(R.id.text_everydayWork).getVisibility());
    }
}
