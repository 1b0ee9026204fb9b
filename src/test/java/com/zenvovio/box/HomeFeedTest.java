/*
 * Drives the home feed through a full MainActivity launched against a stub server seeded with a
 * logged-out user. It uses the static helpers of HomeShellTest to wait for network answers, read
 * rows and catch started screens. start launches and settles, then page finds the MainFragment of
 * an edition by walking each tab fragment's child fragments. Each tap check goes through opens,
 * which clicks and compares one extra of the next started intent. Paging is triggered by toBottom,
 * which scrolls the page's NestedScrollView to its end. Tests change server tables or its down
 * list before or during a run to shape the answers.
 */
package com.zenvovio.box;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zenvovio.box.fragment.MainFragment;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.AllGameActivity;
import com.zenvovio.box.ui.CollectionActivity;
import com.zenvovio.box.ui.EventActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.InvateActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.NewSearchActivity;
import com.zenvovio.box.ui.RankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.zenvovio.box.HomeShellTest.game;
import static com.zenvovio.box.HomeShellTest.next;
import static com.zenvovio.box.HomeShellTest.row;
import static com.zenvovio.box.HomeShellTest.settle;
import static com.zenvovio.box.HomeShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed of each edition (MainFragment in TabFragment) and the collection page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Set anew before each test; tests edit its games table and its down list, whose entries make
     * those request paths fail until cleared.
     */
    private StubServer server;
    /**
     * Set by start or by the test that builds its own controller; page and opens read it, so one
     * of those must run first.
     */
    private MainActivity activity;

    @Before
    public void seed() {
        server = Users.loggedOut();
        // With the phone-state permission denied, MainActivity starts a permission screen first
        // (see the device id test in HomeShellTest), and that would become the next started intent
        // opens expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns the view of the first MainFragment whose edition equals the argument, searching one
     * level below each top-level fragment; a page the tab pager has not built yet ends in an
     * AssertionError.
     */
    private View page(String edition) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof MainFragment && ((MainFragment) f).edition.equals(edition)) return f.getView();
            }
        }
        throw new AssertionError("no page " + edition);
    }

    /**
     * Edition 2 is the page of the first tab: moving the tab pager to items 1 and 2 brings up
     * editions 3 and 4.
     */
    private View start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return page("2");
    }

    /** The list the page shows (hot, new or upcoming). */
    private static RecyclerView list(View page) {
        // A 50 ms looper pass comes first, so the rows the adapter holds are laid out before
        // callers look up their holders.
        HomeShellTest.layout();
        return page.findViewById(R.id.game_rv);
    }

    private static int rows(View page) {
        // Counts adapter items, which includes rows not yet laid out.
        return list(page).getAdapter().getItemCount();
    }

    private static void toBottom(NestedScrollView nsv) {
        // The largest offset is content height minus viewport height, e.g. 3000 - 1200 = 1800;
        // settle then lets the page request this starts be answered and bound.
        nsv.scrollTo(0, nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight());
        settle();
    }

    /**
     * Clicks, asserts that the next started intent targets screen, and compares the extra under
     * key; a null value asserts that the extra is absent or that the intent has no extras.
     */
    private void opens(View tapped, Class<?> screen, String key, Object value) {
        tapped.performClick();
        Bundle extras = next(activity, screen).getExtras();
        assertEquals(value, extras == null ? null : extras.get(key));
    }

    @Test
    public void btPageShowsBannerStripTickerAndListsAndOpensWhatIsTapped() {
        View page = start();
        assertEquals("恭喜pl***01通过游戏星辰传说获30元返利", text(page, R.id.fanli_show));
        // The ticker moves on to the next rebate line after three seconds of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("恭喜ga***88通过游戏烈焰战神获128元返利", text(page, R.id.fanli_show));
        RecyclerView strip = page.findViewById(R.id.game_rv_new);
        assertEquals(10, strip.getAdapter().getItemCount());
        RecyclerView hot = list(page);
        // Ten games plus the collection row at position 10.
        assertEquals(11, hot.getAdapter().getItemCount());
        assertEquals("星辰传说", text(row(hot, 0), R.id.tv_game_name));
        assertTrue(Screen.texts(page).contains("送VIP10"));

        // The banner view's first child holds one child per banner: the first is bound to game
        // 101, while the second is bound to no game and only raises a toast.
        ViewGroup banner = (ViewGroup) ((ViewGroup) page.findViewById(R.id.cb_tab)).getChildAt(0);
        opens(banner.getChildAt(0), GameDetailsLIActivity.class, "gid", "101");
        banner.getChildAt(1).performClick();
        assertEquals("未绑定游戏！", ShadowToast.getTextOfLatestToast());
        opens(row(strip, 1), GameDetailsLIActivity.class, "gid", "102");
        opens(row(hot, 1), GameDetailsLIActivity.class, "gid", "102");
        // the 11th row is the edition's collection: its cover and its games' icons
        opens(row(hot, 10).findViewById(R.id.game_item_adv), CollectionActivity.class, "id", "1");
        RecyclerView icons = row(hot, 10).findViewById(R.id.Collection_list);
        // The icon strip inside the collection row needs its own layout pass before its holders
        // exist.
        HomeShellTest.layout();
        opens(row(icons, 2).findViewById(R.id.image), GameDetailsLIActivity.class, "gid", "103");

        // The upcoming list holds one game, whose details open with order 1; the new-games list
        // holds ten and passes no order.
        page.findViewById(R.id.order_game_list).performClick();
        assertEquals(1, rows(page));
        assertEquals("仙境奇缘", text(row(list(page), 0), R.id.tv_game_name));
        opens(row(list(page), 0), GameDetailsLIActivity.class, "order", 1);
        page.findViewById(R.id.new_game_list).performClick();
        assertEquals(10, rows(page));
        opens(row(list(page), 0), GameDetailsLIActivity.class, "order", null);

        // Search gets no edition extra, while the more button passes edition 2 and the two rank
        // entries pass tab index 0 and 1.
        opens(page.findViewById(R.id.home_search_edit), NewSearchActivity.class, "edition", null);
        opens(page.findViewById(R.id.main_gamemore), AllGameActivity.class, "edition", "2");
        opens(page.findViewById(R.id.fragment_layout_rank), RankActivity.class, "index", 0);
        opens(page.findViewById(R.id.fragment_layout_newgame), RankActivity.class, "index", 1);
        page.findViewById(R.id.fragment_layout_invate).performClick();
        next(activity, InvateActivity.class);
        page.findViewById(R.id.fragment_layout_activity).performClick();
        next(activity, EventActivity.class);
    }

    @Test
    public void eachPageShowsOnlyItsEdition() {
        List<String> texts = Screen.texts(start());
        assertTrue(texts.contains("星辰传说"));
        assertFalse(texts.contains("折扣三国"));
        ViewPager tabs = activity.findViewById(R.id.fragment_tab_viewpager);
        // Switches without animation; settle lets the new page's requests finish before its
        // fragment is looked up.
        tabs.setCurrentItem(1, false);
        settle();
        texts = Screen.texts(page("3"));
        assertTrue(texts.contains("折扣三国"));
        assertFalse(texts.contains("星辰传说"));
        tabs.setCurrentItem(2, false);
        settle();
        texts = Screen.texts(page("4"));
        assertTrue(texts.contains("消消小镇"));
        assertFalse(texts.contains("折扣三国"));
    }

    @Test
    public void hotListPagesAtTheBottomUntilItsEnd() {
        View page = start();
        NestedScrollView nsv = page.findViewById(R.id.game_nsv);
        toBottom(nsv);
        assertEquals(12, rows(page));
        assertEquals("星际探险", text(row(list(page), 11), R.id.tv_game_name));
        toBottom(nsv);
        toBottom(nsv);
        assertEquals(12, rows(page));
    }

    @Test
    public void bottomOfTheNewGamesPagesOnlyTheNewGames() {
        // Eleven copies of game 103 with ids 500 to 510 give the upcoming list, which held one
        // game, a first page of ten.
        for (int i = 0; i < 11; i++) {
            JsonObject upcoming = game(server, "103").deepCopy();
            upcoming.addProperty("id", String.valueOf(500 + i));
            server.table("games").add(upcoming);
        }
        View page = start();
        NestedScrollView nsv = page.findViewById(R.id.game_nsv);
        page.findViewById(R.id.new_game_list).performClick();
        toBottom(nsv);
        // Reaching the bottom on the new-games list adds one row to it.
        assertEquals(11, rows(page));
        nsv.scrollTo(0, 0);
        // Back at the top, the upcoming list still shows only its first page of ten, so the
        // earlier bottom reach paged only the list that was shown.
        page.findViewById(R.id.order_game_list).performClick();
        assertEquals(10, rows(page));
    }

    @Test
    public void pullToRefreshReloadsTheListsOnTheHotTab() {
        View page = start();
        page.findViewById(R.id.new_game_list).performClick();
        // The first game is renamed on the server before the pull, so the refreshed row shows the
        // new name.
        game(server, "101").addProperty("gamename", "星辰传说2");
        HomeShellTest.pull(page.findViewById(R.id.easyrefreshlayout));
        // the strip is swiped before the answers arrive
        ((RecyclerView) page.findViewById(R.id.game_rv_new)).scrollBy(600, 0);
        settle();
        // After the refresh the page shows the hot list again: ten games plus the collection row.
        assertEquals(11, rows(page));
        assertEquals("星辰传说2", text(row(list(page), 0), R.id.tv_game_name));
        assertTrue(Screen.texts(page).contains("星辰传说2"));
        // the bottom now pages the hot list, not the hidden new games
        toBottom(page.findViewById(R.id.game_nsv));
        assertEquals(12, rows(page));
    }

    @Test
    public void leavingBeforeAPageHasItsAnswersStopsQuietly() {
        // The controller is kept so the activity can be paused, stopped and destroyed while
        // requests are still waiting.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        // the stand-in answers nothing while its lock is held: the H5 page asks, and the app is left
        synchronized (server) {
            ((ViewPager) activity.findViewById(R.id.fragment_tab_viewpager)).setCurrentItem(2, false);
            HomeShellTest.layout();
            // Item 2 is the edition 4 page; the lookup asserts its fragment exists before the
            // activity goes.
            page("4");
            controller.pause().stop().destroy();
        }
        // Once the lock is released, the held answers arrive after destruction; the test passes if
        // handling them throws nothing.
        settle();
    }

    @Test
    public void collectionPageShowsItsHeaderAndGamesAndPagesAtTheBottom() {
        // Started directly with the collection id and edition that the collection row passes.
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("id", "1").putExtra("edition", "2")).setup().get();
        settle();
        View screen = a.getWindow().getDecorView();
        assertEquals("精品角色扮演合集", text(screen, R.id.post_title));
        // The explanation text is shown with two leading spaces.
        assertEquals("  编辑精选的角色扮演游戏。", text(screen, R.id.Collection_Explain));
        RecyclerView games = a.findViewById(R.id.Collection_list);
        assertEquals(10, games.getAdapter().getItemCount());
        toBottom(a.findViewById(R.id.scrollview));
        // One bottom reach loads the next page, which adds one game.
        assertEquals(11, games.getAdapter().getItemCount());
        assertTrue(Screen.texts(screen).contains("角色扮演"));
        // Position 2 is game 103, the same game the collection's third icon opened on the home
        // page.
        row(games, 2).performClick();
        assertEquals("103", next(a, GameDetailsLIActivity.class).getStringExtra("gid"));
    }

    @Test
    public void aReusedHotRowHidesTheBadgeOfAGameWithoutDiscount() {
        // Game 102 loses its discount field before launch; Screen.rebound is given the hot list
        // with positions 0 and 1, and the view it returns must hide the badge.
        game(server, "102").remove("box_discount");
        View page = start();
        assertEquals(View.GONE, Screen.rebound(list(page), 0, 1).findViewById(R.id.game_item_discount).getVisibility());
    }

    @Test
    public void collectionGameWithoutLabelsHidesThemAndAFailedPageIsAskedAgain() {
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("id", "1").putExtra("edition", "2")).setup().get();
        settle();
        RecyclerView games = a.findViewById(R.id.Collection_list);
        HomeShellTest.layout();
        // game 103 has an empty label list
        assertEquals(View.GONE, row(games, 2).findViewById(R.id.game_item_label1).getVisibility());
        NestedScrollView nsv = a.findViewById(R.id.scrollview);
        // While this path is in the down list the bottom reach's request fails, so the count stays
        // at 10.
        server.down.add("compilation/index");
        toBottom(nsv);
        assertEquals(10, games.getAdapter().getItemCount());
        server.down.clear();
        // View.scrollTo does nothing when the offset is unchanged, so returning to the top first
        // lets the next bottom reach scroll again and ask for the page anew.
        nsv.scrollTo(0, 0);
        toBottom(nsv);
        assertEquals(11, games.getAdapter().getItemCount());
        // Row 10 is the added game, and its first label is shown.
        assertEquals("送神装", text(row(games, 10), R.id.game_item_label1));
    }
}
