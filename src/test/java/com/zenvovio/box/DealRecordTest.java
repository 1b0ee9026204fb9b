/*
 * Tests the trade-records screen, whose ViewPager holds the tabs 全部, 已购买, 出售中 and 已出售, each with a
 * record list. shownList finds the list that is actually on screen. After each tab switch, settle
 * lets the pager finish scrolling before the counts are checked.
 */
package com.zenvovio.box;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.ui.DealRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zenvovio.box.DealMarketTest.opensDetail;
import static com.zenvovio.box.DealMarketTest.settle;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealRecordTest {

    /** The list of the record tab on screen. */
    private static RecyclerView shownList(View root) {
        // The pager keeps neighbouring pages as children, so the list is picked by its visible
        // rectangle, and an AssertionError is thrown if none is visible.
        ViewPager pager = root.findViewById(R.id.view_pager_deal_record);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_deal_record);
            if (list.getGlobalVisibleRect(new Rect())) return list;
        }
        throw new AssertionError("no list on screen");
    }

    @Test
    public void fourTabsListTheUsersTradesAndOpenThemByState() {
        // Ten more listings by uid "1" are added, and together with the earlier records they fill
        // a first page of 10 and a second page up to 13.
        DealMarketTest.addListings(Users.loggedIn(), "101", "1", 10);
        DealRecordActivity activity = Robolectric.buildActivity(DealRecordActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Waits.until(() -> shownList(screen).getAdapter().getItemCount() == 10);
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("交易记录", "全部", "已购买", "出售中", "已出售",
                "烈焰战士号 待修改", "星辰刺客号 暴击流", "星辰新手号 首充已领")));
        // The newest record, id 5, is a rejected one and opens in DD_MINE_EXAMINE_FAIL mode.
        opensDetail(activity, shownList(screen).getChildAt(0), "5", DealDetailActivity.DD_MINE_EXAMINE_FAIL);
        // the user's older listings are the next page
        shownList(screen).scrollToPosition(9);
        Waits.until(() -> shownList(screen).getAdapter().getItemCount() == 13);

        TabLayout tabs = activity.findViewById(R.id.tab_layout_deal_record);
        // Each entry holds the tab index, the expected row count, the id of the first row and the
        // mode that row opens with.
        int[][] shown = {{1, 1, 3, DealDetailActivity.DD_MINE_BUY}, {2, 10, 4, DealDetailActivity.DD_MINE_SELLING}};
        for (int[] tab : shown) {
            tabs.getTabAt(tab[0]).select();
            settle(screen);
            Waits.until(() -> shownList(screen).getAdapter().getItemCount() == tab[1]);
            opensDetail(activity, shownList(screen).getChildAt(0), String.valueOf(tab[2]), tab[3]);
        }
        // Tab 3 has no records and shows 暂无记录.
        tabs.getTabAt(3).select();
        settle(screen);
        Waits.until(() -> Screen.texts(screen).contains("暂无记录"));
    }
}
