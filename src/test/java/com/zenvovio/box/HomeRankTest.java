/*
 * Checks the ranking screen and the four-page game list against a stub server seeded logged-out.
 * rank starts RankActivity through its own startSelf from a bare activity, so the intent holds the
 * extras the app sets. page fetches a pager page by the tag FragmentPagerAdapter gives it. Podium
 * names, list rows and the game ids that taps pass to GameDetailsLIActivity are read after settle.
 * Pull-driven reloads need a further second of looper time before they are asked for.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvovio.box.fragment.WishesServerFragment;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.NewSearchActivity;
import com.zenvovio.box.ui.NormalActivity;
import com.zenvovio.box.ui.RankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.zenvovio.box.HomeShellTest.next;
import static com.zenvovio.box.HomeShellTest.pull;
import static com.zenvovio.box.HomeShellTest.row;
import static com.zenvovio.box.HomeShellTest.settle;
import static com.zenvovio.box.HomeShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rankings (RankActivity with its RankListFragment pages) and the four-tab game list (NormalActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeRankTest {
    /**
     * Seeded per test; tests add games, or put the categories path in its down list, before
     * opening.
     */
    private StubServer server;

    @Before
    public void seed() {
        server = Users.loggedOut();
    }

    /**
     * index picks the page the screen opens at: 0 for rankings, 1 for new games.
     */
    private static RankActivity rank(int index) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RankActivity.startSelf(home, index);
        RankActivity a = Robolectric.buildActivity(RankActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    /** The page the pager of the activity holds at position. */
    private static Fragment page(FragmentActivity a, int pager, int position) {
        // FragmentPagerAdapter names its pages android:switcher:<pager id>:<position>; null comes
        // back for a page that was never created.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static String gid(Activity a) {
        // Consumes the next started intent and reads its gid, after asserting that it targets
        // GameDetailsLIActivity.
        return next(a, GameDetailsLIActivity.class).getStringExtra("gid");
    }

    @Test
    public void rankingShowsTheTopThreeAndTheRestOfTheChosenCategory() {
        RankActivity a = rank(0);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.rank_viewpager)).getCurrentItem());
        View page = page(a, R.id.rank_viewpager, 0).getView();
        assertEquals("星辰传说", text(page, R.id.first_game_name));
        assertEquals("魔域争霸", text(page, R.id.second_game_name));
        assertEquals("幻想三国", text(page, R.id.third_game_name));
        RecyclerView list = page.findViewById(R.id.ranklist_rv);
        // Written 1 + 2: the game below the podium sits at position 1 and has id 401.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        assertEquals("怀旧西游", text(row(list, 1), R.id.tv_game_name));
        row(list, 1).performClick();
        assertEquals("401", gid(a));
        // The second podium place opens game 105.
        page.findViewById(R.id.sencond_parent).performClick();
        assertEquals("105", gid(a));

        RecyclerView types = page.findViewById(R.id.type_list);
        assertEquals(3, types.getAdapter().getItemCount());
        // Choosing the third category reloads both podium and list, leaving one game below the
        // podium.
        row(types, 2).performClick();
        settle();
        assertEquals("消消小镇", text(page, R.id.first_game_name));
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals("星际探险", text(row(list, 1), R.id.tv_game_name));

        // a pull reloads the ranking as the stand-in has it now
        HomeShellTest.game(server, "112").addProperty("downloadnum", "99999");
        // Game 112 now has the highest download count on the server, and after the reload it tops
        // the podium.
        pull(page.findViewById(R.id.ranklist_refesh_layout));
        // The reload is asked for one second after the pull, so the clock is moved on before
        // settling.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals("星际探险", text(page, R.id.first_game_name));
    }

    @Test
    public void aCategoryChosenBeforeTheLastOneAnswersShowsOnlyItsGames() {
        RankActivity a = rank(0);
        View page = page(a, R.id.rank_viewpager, 0).getView();
        RecyclerView types = page.findViewById(R.id.type_list);
        // the third category is chosen before the second one's answer arrives
        types.getChildAt(1).performClick();
        types.getChildAt(2).performClick();
        // One settle takes both answers, and only the last choice's games may remain.
        settle();
        assertEquals("消消小镇", text(page, R.id.first_game_name));
        RecyclerView list = page.findViewById(R.id.ranklist_rv);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
        assertEquals("星际探险", text(row(list, 1), R.id.tv_game_name));
    }

    @Test
    public void theListScrollsRightAfterAPull() {
        // Eight copies of game 110, ids 600 to 607, make the list long enough to scroll 1500 px.
        for (int i = 0; i < 8; i++) {
            JsonObject more = HomeShellTest.game(server, "110").deepCopy();
            more.addProperty("id", String.valueOf(600 + i));
            server.table("games").add(more);
        }
        RankActivity a = rank(0);
        View page = page(a, R.id.rank_viewpager, 0).getView();
        RecyclerView list = page.findViewById(R.id.ranklist_rv);
        pull(page.findViewById(R.id.ranklist_refesh_layout));
        // scrolled within the second before the reload is asked for
        list.scrollBy(0, 1500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals("星辰传说", text(page, R.id.first_game_name));
        // The reload after the scroll still shows the first ranking, with its first game below the
        // podium back at position 1.
        assertEquals("怀旧西游", text(row(list, 1), R.id.tv_game_name));
    }

    @Test
    public void aPullAsksAgainForCategoriesThatFailedOnOpening() {
        // The categories request fails while the screen opens; clearing the down list before the
        // pull lets the reload ask for them again, which gives three.
        server.down.add("game/gamestypes");
        RankActivity a = rank(0);
        View page = page(a, R.id.rank_viewpager, 0).getView();
        server.down.clear();
        pull(page.findViewById(R.id.ranklist_refesh_layout));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.type_list)).getAdapter().getItemCount());
        assertEquals("星辰传说", text(page, R.id.first_game_name));
    }

    @Test
    public void newGamesPageOpensAtItsIndexNewestFirst() {
        // Index 1 selects the new-games page, whose podium lists the newest games first.
        RankActivity a = rank(1);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.rank_viewpager)).getCurrentItem());
        View page = page(a, R.id.rank_viewpager, 1).getView();
        assertEquals("怀旧西游", text(page, R.id.first_game_name));
        assertEquals("天域仙侠", text(page, R.id.second_game_name));
        assertTrue(Screen.texts(page).contains("星辰传说"));
    }

    @Test
    public void normalGameListHasFourTabsSearchAndClosingButtons() {
        NormalActivity a = Robolectric.buildActivity(NormalActivity.class).setup().get();
        settle();
        // Four pages: all, hot, new, and a WishesServerFragment at position 3.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_game)).getAdapter().getCount());
        RecyclerView all = page(a, R.id.vp_game, 0).getView().findViewById(R.id.home_games_rv);
        // The first page lists one game, id 401.
        assertEquals(1, all.getAdapter().getItemCount());
        assertTrue(Screen.texts(all).contains("怀旧西游"));
        row(all, 0).performClick();
        assertEquals("401", gid(a));

        // ll_2 moves the pager to page 1.
        a.findViewById(R.id.ll_2).performClick();
        HomeShellTest.layout();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_game)).getCurrentItem());
        RecyclerView hot = page(a, R.id.vp_game, 1).getView().findViewById(R.id.home_games_rv);
        assertEquals("星辰传说", text(row(hot, 0), R.id.tv_game_name));
        // Page 2 exists without being shown because ViewPager keeps one page on each side of the
        // current one by default.
        RecyclerView fresh = page(a, R.id.vp_game, 2).getView().findViewById(R.id.home_games_rv);
        assertEquals(10, fresh.getAdapter().getItemCount());
        assertEquals("星辰传说", text(row(fresh, 0), R.id.tv_game_name));
        assertTrue(page(a, R.id.vp_game, 3) instanceof WishesServerFragment);

        a.findViewById(R.id.ib_search).performClick();
        next(a, NewSearchActivity.class);
        // ll_gmgame closes the screen.
        a.findViewById(R.id.ll_gmgame).performClick();
        assertTrue(a.isFinishing());
    }
}
