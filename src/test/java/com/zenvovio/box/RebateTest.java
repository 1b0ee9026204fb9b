/*
 * Drives the rebate screens under Robolectric against the stub server. It covers the claimable
 * list and the records tab, copying a code, the application form's checks and submission,
 * resending a rejected application, the open-server pages, and a reused row's colour.
 * Users.loggedIn returns the StubServer whose tables the tests read and change. Screens are
 * chained by building the next activity from the intent the previous one started, using started
 * and settle from DealMarketTest.
 */
package com.zenvovio.box;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.NormalActivity;
import com.zenvovio.box.ui.RebateActivity;
import com.zenvovio.box.ui.RebateInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static com.zenvovio.box.DealMarketTest.settle;
import static com.zenvovio.box.DealMarketTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RebateTest {

    /**
     * Waits until the records adapter holds more than one item, so callers read the loaded list
     * rather than an empty one.
     */
    private static RebateActivity open(Intent intent) {
        RebateActivity activity = Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
        RecyclerView records = activity.findViewById(R.id.recycler_rebate_record);
        Waits.until(() -> records.getAdapter().getItemCount() > 1);
        return activity;
    }

    /** Fills the application form (server, role id, role name) with the given fields and submits. */
    private static RebateInfoActivity form(Intent intent, String... fields) {
        // Only the first fields.length edits are filled, so fewer than three fields leave the rest
        // as the layout has them. More than three would overrun ids. Submit is clicked in every
        // case, and the method returns without waiting for an answer.
        RebateInfoActivity info = Robolectric.buildActivity(RebateInfoActivity.class, intent).setup().get();
        int[] ids = {R.id.edit_rebate_server, R.id.edit_rebate_role_id, R.id.edit_rebate_role_name};
        for (int i = 0; i < fields.length; i++) ((EditText) info.findViewById(ids[i])).setText(fields[i]);
        info.findViewById(R.id.btn_rebate_submit).performClick();
        return info;
    }

    @Test
    public void claimableRebatesAreAppliedForAndShowInTheRecords() {
        StubServer server = Users.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab click makes main start RebateActivity; started takes that intent and open builds
        // the screen from it.
        main.findViewById(R.id.main_rb3).performClick();
        RebateActivity rebate = open(started(main, RebateActivity.class));
        View screen = rebate.getWindow().getDecorView();
        RecyclerView claimable = rebate.findViewById(R.id.recycler_rebate);
        // Counts laid-out row views, not adapter items, so two rows must actually be on screen.
        Waits.until(() -> claimable.getChildCount() == 2);
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("可申请返利", "申请记录", "星辰传说", "充值日期：2024-05-01", "烈焰战神")));

        ((TabLayout) rebate.findViewById(R.id.tab_layout_rebate)).getTabAt(1).select();
        // Lets the tab switch finish so that Screen.texts reads the records page.
        settle(screen);
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("被驳回,请重新申请", "申请成功", "折扣三国", "FL20240426")));
        ((RecyclerView) rebate.findViewById(R.id.recycler_rebate_record)).getChildAt(1).findViewById(R.id.rebate_copy).performClick();
        // Copying the second record's code shows the toast and puts that code on the clipboard.
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) rebate.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FL20240426", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first claimable row opens the form for that claim, with all three fields filled.
        claimable.getChildAt(0).performClick();
        RebateInfoActivity info = form(started(rebate, RebateInfoActivity.class), "双线1区", "10010", "星辰法师");
        assertTrue(Screen.texts(info.getWindow().getDecorView()).contains("充值金额：328元"));
        Waits.until(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // After submitting, the form starts the list again. The claim is expected to move over:
        // records go from 2 to 3 and claimable rows from 2 to 1.
        RebateActivity reopened = open(started(info, RebateActivity.class));
        RecyclerView records = reopened.findViewById(R.id.recycler_rebate_record);
        Waits.until(() -> records.getAdapter().getItemCount() == 3);
        Waits.until(() -> ((RecyclerView) reopened.findViewById(R.id.recycler_rebate)).getChildCount() == 1);
        settle(reopened.getWindow().getDecorView());
        assertTrue(Screen.texts(records).contains("审核中"));

        // the rejected application is sent again from its record
        records.getChildAt(1).performClick();
        form(started(reopened, RebateInfoActivity.class), "双线2区", "10086", "星辰剑客");
        // rejected is the first row of the server's table, read once. The wait only ends if the
        // server changes this same object, setting state "0" and the new server name, rather than
        // adding a new row.
        JsonObject rejected = server.table("rebate_applications").get(0).getAsJsonObject();
        Waits.until(() -> "0".equals(rejected.get("state").getAsString()));
        assertEquals("双线2区", rejected.get("servername").getAsString());
    }

    @Test
    public void anAnswerWithoutTheListEmptiesTheClaimableRebates() {
        // Removing the user makes the server answer without a list. Pausing and resuming the
        // controller makes the screen ask again, and the claimable list must drop from 2 rows to 0
        // and show its empty text.
        StubServer server = Users.loggedIn();
        ActivityController<RebateActivity> controller = Robolectric.buildActivity(RebateActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        RecyclerView claimable = controller.get().findViewById(R.id.recycler_rebate);
        Waits.until(() -> claimable.getChildCount() == 2);
        // the account is gone from the server, which answers the user's return without a list
        server.table("users").remove(0);
        controller.pause().resume();
        // HomeShellTest.settle lets the new request finish, then settle(screen) lets the views
        // redraw before they are counted.
        HomeShellTest.settle();
        settle(screen);
        assertEquals(0, claimable.getChildCount());
        assertTrue(Screen.texts(screen).contains("暂无可申请返利的游戏"));
    }

    @Test
    public void theFormRefusesEmptyFields() {
        StubServer server = Users.loggedIn();
        // The extras stand in for a chosen claim, so the form opens without the list screen.
        Intent intent = new Intent().setClassName("com.zenvovio.box", RebateInfoActivity.class.getName())
                .putExtra("username", "player01").putExtra("gid", "101").putExtra("date", "2024-05-01");
        // Each case fills one field fewer than needed, and refused holds the toast for the same
        // index. The last case shows that a server name of only a space counts as empty.
        String[][] filled = {{}, {"双线1区"}, {"双线1区", "10010"}, {" ", "10010", "星辰法师"}};
        String[] refused = {"请填写区服", "请填写角色ID", "请填写角色名", "请填写区服"};
        for (int i = 0; i < filled.length; i++) {
            form(intent, filled[i]);
            assertEquals(refused[i], ShadowToast.getTextOfLatestToast());
        }
        // The table still holds its 2 rows after four refused submissions, so none of them reached
        // the server.
        assertEquals(2, server.table("rebate_applications").size());
    }

    @Test
    public void openServersOfTodayAndThePastInPagesKeptInStepWithTheButtons() {
        // The expected times are built from LocalDate.now(), so the stub server's open times must
        // follow the day the test runs.
        Users.loggedOut();
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        activity.findViewById(R.id.ll_4).performClick();
        settle(screen);
        Waits.until(() -> Screen.texts(screen).contains("双线88服"));
        List<String> texts = Screen.texts(screen);
        assertTrue(texts.containsAll(Arrays.asList(LocalDate.now() + " 10:00", "烈焰12区")));
        assertFalse(texts.contains("三国7服"));

        // The history page shows yesterday's entries, with "三国7服" listed before "双线87服", and none
        // of today's.
        activity.findViewById(R.id.radio_button_history).performClick();
        settle(screen);
        Waits.until(() -> Screen.texts(screen).contains("三国7服"));
        texts = Screen.texts(screen);
        assertTrue(texts.contains(LocalDate.now().minusDays(1) + " 10:00"));
        assertTrue(texts.indexOf("三国7服") < texts.indexOf("双线87服"));
        assertFalse(texts.contains("双线88服"));

        ViewPager pages = activity.findViewById(R.id.view_pager_open_service);
        ((RecyclerView) pages.getChildAt(1).findViewById(R.id.recycler_open_service)).getChildAt(0).performClick();
        assertEquals("201", started(activity, GameDetailsLIActivity.class).getStringExtra("gid"));
        pages.setCurrentItem(0);
        assertEquals(R.id.radio_button_today, ((RadioGroup) activity.findViewById(R.id.radio_group_service)).getCheckedRadioButtonId());
    }

    @Test
    public void aReusedRecordRowTakesItsOwnStatusColour() {
        Users.loggedIn();
        RebateActivity rebate = open(new Intent());
        RecyclerView records = rebate.findViewById(R.id.recycler_rebate_record);
        // rebound binds one holder to position 0 and then to position 1. The status colour must be
        // set again for the success row, not left over from row 0.
        TextView status = Screen.rebound(records, 0, 1).findViewById(R.id.text_apply_status);
        assertEquals("申请成功", status.getText().toString());
        assertEquals(ContextCompat.getColor(rebate, R.color.colorPrimary), status.getCurrentTextColor());
    }
}
