/*
 * Tests the search screen and the all-games screen against a stub server seeded logged-out. search
 * starts NewSearchActivity for edition 2 through its own startSelf, and find types a word, presses
 * search and settles. Search words are kept on the device, so a later search screen built in the
 * same test shows them as history. The all-games tests add game copies to fill more than one page
 * of a category.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.AllGameActivity;
import com.zenvovio.box.ui.GameDetailsActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.NewSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.zenvovio.box.HomeShellTest.game;
import static com.zenvovio.box.HomeShellTest.next;
import static com.zenvovio.box.HomeShellTest.settle;
import static com.zenvovio.box.HomeShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (NewSearchActivity) and all games (AllGameActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * Seeded per test; tests copy games into it or put the search path in its down list.
     */
    private StubServer server;

    @Before
    public void seed() {
        server = Users.loggedOut();
    }

    /** As the home page of the BT edition opens it. */
    private static NewSearchActivity search() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call builds a fresh activity from the intent startSelf produced; history from
        // earlier calls is read from device storage.
        NewSearchActivity.startSelf(home, "2");
        NewSearchActivity a = Robolectric.buildActivity(NewSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View row(Activity a, int id, int position) {
        // Throws a NullPointerException for a position that has no laid-out holder.
        return HomeShellTest.row(list(a, id), position);
    }

    private static void find(NewSearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.edit_gamename)).setText(word);
        a.findViewById(R.id.btn_search).performClick();
        // Waits for the search answer and binds the results.
        settle();
    }

    @Test
    public void searchShowsHotGamesCategoriesResultsAndKeepsTheHistory() {
        NewSearchActivity a = search();
        // A first search screen has no kept words, so the history block is gone.
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        // Eight hot games.
        assertEquals(8, list(a, R.id.rv_game).getAdapter().getItemCount());
        assertTrue(Screen.texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("星辰传说", "烈焰战神", "动作格斗")));
        row(a, R.id.rv_game, 1).performClick();
        assertEquals("102", next(a, GameDetailsLIActivity.class).getStringExtra("gid"));
        // The category name in row 1 opens all games at position 1 of the same edition.
        row(a, R.id.rv_classify, 1).findViewById(R.id.classify_name).performClick();
        Intent all = next(a, AllGameActivity.class);
        assertEquals(1, all.getIntExtra("position", -1));
        assertEquals("2", all.getStringExtra("edition"));

        find(a, "星辰");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_result).getVisibility());
        assertEquals(1, list(a, R.id.rv_result).getAdapter().getItemCount());
        // The single result for 星辰 is game 101.
        row(a, R.id.rv_result, 0).performClick();
        assertEquals("101", next(a, GameDetailsLIActivity.class).getStringExtra("gid"));
        find(a, "烈焰");
        row(a, R.id.rv_result, 0).performClick();
        // The result for 烈焰, game 102, opens GameDetailsActivity rather than
        // GameDetailsLIActivity.
        assertEquals("102", next(a, GameDetailsActivity.class).getStringExtra("gid"));

        // the words are kept on the device: a later search screen lists them and runs one again
        a = search();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        // Both words searched above are listed.
        assertEquals(2, list(a, R.id.rv_history).getAdapter().getItemCount());
        String word = text(row(a, R.id.rv_history, 0), R.id.classify_name);
        // Tapping a kept word puts it back in the field and runs the search again.
        row(a, R.id.rv_history, 0).findViewById(R.id.classify_name).performClick();
        settle();
        assertEquals(word, ((EditText) a.findViewById(R.id.edit_gamename)).getText().toString());
        assertEquals(1, list(a, R.id.rv_result).getAdapter().getItemCount());
        // Clearing hides the block here and on a later search screen.
        a.findViewById(R.id.history_clear).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, search().findViewById(R.id.ll_history).getVisibility());
    }

    @Test
    public void aFailedSearchLeavesNoEarlierResultToTap() {
        NewSearchActivity a = search();
        find(a, "星辰");
        // getChildCount counts laid-out views, not adapter items, so it measures what can be
        // tapped.
        assertEquals(1, list(a, R.id.rv_result).getChildCount());
        // Search requests fail from here; after the failed search and a layout pass, no result
        // view is left.
        server.down.add("game/toSearch");
        find(a, "烈焰");
        HomeShellTest.layout();
        assertEquals(0, list(a, R.id.rv_result).getChildCount());
    }

    @Test
    public void emptySearchOpensAllGamesInstead() {
        NewSearchActivity a = search();
        // An empty word opens all games for edition 2 and leaves the result list hidden.
        find(a, "");
        assertEquals("2", next(a, AllGameActivity.class).getStringExtra("edition"));
        assertEquals(View.GONE, a.findViewById(R.id.rv_result).getVisibility());
    }

    @Test
    public void allGamesShowsTheGamesOfTheChosenCategoryPageByPage() {
        // Seven copies of game 102, ids 600 to 606, each with downloadnum 10, join its category
        // and make it longer than one page of ten.
        for (int i = 0; i < 7; i++) {
            JsonObject more = game(server, "102").deepCopy();
            more.addProperty("id", String.valueOf(600 + i));
            more.addProperty("downloadnum", "10");
            server.table("games").add(more);
        }
        AllGameActivity a = Robolectric.buildActivity(AllGameActivity.class,
                new Intent().putExtra("edition", "2").putExtra("position", 1)).setup().get();
        settle();
        RecyclerView games = list(a, R.id.allgame_rv);
        // Counts are written games + 1: the item after the games ends up carrying the
        // no-more-games text.
        assertEquals(10 + 1, games.getAdapter().getItemCount());
        assertEquals("烈焰战神", text(row(a, R.id.allgame_rv, 0), R.id.tv_game_name));
        // Showing position 10, the last game of the first page, loads the next page, giving eleven
        // games.
        games.scrollToPosition(10);
        settle();
        assertEquals(11 + 1, games.getAdapter().getItemCount());
        games.scrollToPosition(11);
        HomeShellTest.layout();
        assertTrue(Screen.texts(a.getWindow().getDecorView()).contains("没有更多的游戏了"));
        // Row 10 is the last copy, id 606.
        row(a, R.id.allgame_rv, 10).performClick();
        assertEquals("606", next(a, GameDetailsLIActivity.class).getStringExtra("gid"));

        // Category row 0 shows five games, none of them 烈焰战神.
        row(a, R.id.allgame_type_rv, 0).performClick();
        settle();
        assertEquals(5 + 1, games.getAdapter().getItemCount());
        assertFalse(Screen.texts(a.getWindow().getDecorView()).contains("烈焰战神"));
        assertTrue(Screen.texts(a.getWindow().getDecorView()).contains("星辰传说"));
    }

    @Test
    public void allGamesShowsAGameWithoutPicture() {
        // Without its picture field, game 102 still binds with its name.
        game(server, "102").remove("pic1");
        AllGameActivity a = Robolectric.buildActivity(AllGameActivity.class,
                new Intent().putExtra("edition", "2").putExtra("position", 1)).setup().get();
        settle();
        assertEquals("烈焰战神", text(row(a, R.id.allgame_rv, 0), R.id.tv_game_name));
    }
}
