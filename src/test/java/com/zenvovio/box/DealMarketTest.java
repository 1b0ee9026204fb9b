/*
 * Tests the trading market tab of MainActivity, login gating of selling and of the trade records,
 * and the related-listings screen; it also holds helpers that DealDetailTest and DealRecordTest
 * use. Extra listings are deep copies of listing "1" in the server's "deals" table. They are added
 * before a screen asks for them. Paging is checked by scrolling to row 9 of the ten-row first page
 * and waiting for the item count to grow. settle advances the main looper clock and draws the
 * screen once, so that tab switches with smooth scrolling finish.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.ui.DealRecordActivity;
import com.zenvovio.box.ui.DealSellActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.RelevantListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealMarketTest {

    /** Adds n listings on sale of the game, by seller uid, to the stand-in. */
    static void addListings(StubServer server, String gid, String uid, int n) {
        for (int i = 0; i < n; i++) {
            // Copying keeps listing 1 unchanged; if listing 1 is missing, deal returns null and
            // this throws.
            JsonObject d = deal(server, "1").deepCopy();
            // Ids run from 100 upward on every call, so two calls add listings with the same ids.
            d.addProperty("id", String.valueOf(100 + i));
            d.addProperty("gid", gid);
            d.addProperty("uid", uid);
            // The minute field is 10 + i, so listing i = 0 gets "00:10" and i = 10 gets "00:20".
            d.addProperty("time", "2023-01-01 00:" + (10 + i));
            server.table("deals").add(d);
        }
    }

    static JsonObject deal(StubServer server, String id) {
        // Returns the live object in the table, so a caller's edits change what the server sends;
        // null when no id matches.
        for (JsonElement e : server.table("deals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Lets a pager's smooth scroll run out: Robolectric draws no frames by itself. */
    static void settle(View screen) {
        // Moves the main looper clock one second ahead so that posted and delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing into a 1x1 bitmap runs the draw-time work that no frame would otherwise trigger.
        screen.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** The screen the activity started last, checked by class; its intent. */
    static Intent started(Activity activity, Class<?> screen) {
        // Takes the intent off the started queue, so a second call sees the next one. If nothing
        // was started, the result is null and getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void opensDetail(Activity activity, View row, String id, int model) {
        // The row click must start DealDetailActivity with the given listing id and mode.
        row.performClick();
        Intent detail = started(activity, DealDetailActivity.class);
        assertEquals(id, detail.getStringExtra("id"));
        assertEquals(model, detail.getIntExtra("model", -1));
    }

    @Test
    public void marketListsFiltersPagesAndOpensListings() {
        StubServer server = Users.loggedOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_rb2 switches MainActivity to the market tab.
        activity.findViewById(R.id.main_rb2).performClick();
        View screen = activity.getWindow().getDecorView();
        settle(screen);
        Waits.until(() -> Screen.texts(screen).contains("满级战士号 神装齐全"));
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("游戏中心", "烈焰法师号 高战力", "120")));
        // Listings on sale are shown first, and the sold listing appears only after the sold
        // filter is chosen.
        assertFalse(Screen.texts(screen).contains("星辰新手号 首充已领"));

        RecyclerView list = activity.findViewById(R.id.recycler_deal);
        activity.findViewById(R.id.radio_deal_sellout).performClick();
        Waits.until(() -> Screen.texts(screen).contains("星辰新手号 首充已领"));
        assertEquals(1, list.getAdapter().getItemCount());
        // The sold filter holds one listing, id 3, which opens in DD_ALL_SELLOUT mode.
        opensDetail(activity, list.getChildAt(0), "3", DealDetailActivity.DD_ALL_SELLOUT);

        activity.findViewById(R.id.radio_deal_selling).performClick();
        ((EditText) activity.findViewById(R.id.edit_deal_search)).setText("烈焰");
        activity.findViewById(R.id.text_deal_search).performClick();
        // Searching 烈焰 among listings on sale leaves one row, id 2.
        Waits.until(() -> Screen.texts(screen).contains("烈焰法师号 高战力") && list.getAdapter().getItemCount() == 1);
        opensDetail(activity, list.getChildAt(0), "2", DealDetailActivity.DD_ALL_SELLING);

        // fourteen listings on sale: the second page arrives when the list reaches its end
        addListings(server, "102", "2", 11);
        ((EditText) activity.findViewById(R.id.edit_deal_search)).setText("");
        activity.findViewById(R.id.text_deal_search).performClick();
        // The first page stops at 10 rows, and scrolling to row 9 brings in the remaining 4.
        Waits.until(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        Waits.until(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void sellingAndRecordsNeedALogin() {
        Users.loggedOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_rb2).performClick();
        // The activity stays the same across both passes, so the login check is made at click
        // time. The logged-out pass expects LoginActivity for both clicks.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) Users.loggedIn();
            activity.findViewById(R.id.text_deal_sell).performClick();
            started(activity, loggedIn ? DealSellActivity.class : LoginActivity.class);
            activity.findViewById(R.id.text_deal_record).performClick();
            started(activity, loggedIn ? DealRecordActivity.class : LoginActivity.class);
            if (!loggedIn) assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void relatedListingsArePagedAndOpenTheirDetail() {
        // 11 listings of game 101 are added, and the list holds 13 once both pages have arrived.
        addListings(Users.loggedOut(), "101", "2", 11);
        Intent intent = new Intent().setClassName("com.zenvovio.box", RelevantListActivity.class.getName())
                .putExtra("gamename", "星辰传说").putExtra("model", DealDetailActivity.DD_ALL_SELLING);
        RelevantListActivity activity = Robolectric.buildActivity(RelevantListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_relevant_commodity);
        Waits.until(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(Screen.texts(list).contains("星辰刺客号 暴击流"));
        list.scrollToPosition(9);
        // the list asks for the next page a second after reaching its end
        Waits.until(() -> {
            // Each check moves the clock 100 ms ahead, so the one-second delay runs out within
            // about ten checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 13;
        });
        // Idling after scrolling back lets row 0 be laid out before it is clicked. Row 0 opens
        // listing 4, and the list screen then finishes.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        opensDetail(activity, list.getChildAt(0), "4", DealDetailActivity.DD_ALL_SELLING);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReusedRowShowsTheDeviceIconOfItsListing() {
        StubServer server = Users.loggedOut();
        // The copy has no devicetype and the newest time, making four listings on sale. The row
        // given back by Screen.rebound(list, 0, 1) must still show its device icon.
        JsonObject noDevice = deal(server, "1").deepCopy();
        noDevice.addProperty("id", "200");
        noDevice.addProperty("time", "2024-06-01 10:00");
        noDevice.remove("devicetype");
        server.table("deals").add(noDevice);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_rb2).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_deal);
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, Screen.rebound(list, 0, 1).findViewById(R.id.iv_device).getVisibility());
    }
}
