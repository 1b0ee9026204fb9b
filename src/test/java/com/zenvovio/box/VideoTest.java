/*
 * Robolectric tests of the videos tab's feed, the video screen, watch history and comments against
 * StubServer, starting logged out. Tests that need a user call Users.loggedIn midway, which calls
 * server.reset(), so rows are copied in only after it. Helpers drive the UI: videosTab opens the
 * tab, swipe moves the feed one list height at a time, pull forces a refresh, and history with
 * nextHistoryPage pages through 11 videos in pages of 10. Private state is read by reflection, and
 * synchronized blocks on the server hold answers back while the screen changes.
 */
package com.zenvovio.box;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvovio.box.fragment.VideoFragment;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.SampleCoverVideo;
import com.zenvovio.box.ui.VideoActivity;
import com.zenvovio.box.ui.VideoSumFragment;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private StubServer server;

    @Before
    public void seed() {
        // Logged out, so the login-gated taps can be checked first; server is reassigned when a
        // test logs in.
        server = Users.loggedOut();
    }

    private static MainActivity videosTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb4).performClick();
        // The pager must settle so the videos page is attached before its views are looked up.
        GamePageTest.settle(main.findViewById(R.id.vp_content));
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the danmakus handed to a danmaku view (the stand-in keeps them, drawing nothing). */
    private static List<String> danmakus(View view) {
        try {
            Field field = DanmakuView.class.getDeclaredField("danmakus");
            field.setAccessible(true);
            Field items = Danmakus.class.getDeclaredField("items");
            items.setAccessible(true);
            List<String> out = new ArrayList<>();
            // String.valueOf turns a null text into "null" instead of throwing.
            for (Object d : (List<?>) items.get(field.get(view))) out.add(String.valueOf(((BaseDanmaku) d).text));
            return out;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of leaving a wait to time out.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void videosTabStillShowsItsFeedAfterTheScreenIsMadeAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first answers are handled before the recreate, so the new screen must load the feed
        // on its own.
        HomeShellTest.settle();
        controller.recreate(); // e.g. the phone turned
        MainActivity main = controller.get();
        main.findViewById(R.id.main_rb4).performClick();
        GamePageTest.settle(main.findViewById(R.id.vp_content));
        HomeShellTest.settle();
        assertTrue(Screen.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("星辰传说", "角色扮演", "12800")));
    }

    @Test
    public void leavingTheVideoScreenStopsItsCommentTimerAndReleasesTheDanmakus() throws Exception {
        GameDetailsLIActivity game = GamePageTest.page("101", 0).get();
        GamePageTest.tab(game, R.id.tv_1, "一款以星辰为题的角色扮演游戏。");
        game.findViewById(R.id.jianjie_video).performClick();
        ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        DanmakuView danmaku = controller.get().findViewById(R.id.danmu);
        Waits.until(() -> !danmakus(danmaku).isEmpty()); // playing: the timer has queued the comments
        // The full teardown that leaving the screen runs.
        controller.pause().stop().destroy();
        // The danmaku view must no longer be prepared once the screen is destroyed.
        assertFalse(danmaku.isPrepared());
        Field handler = VideoActivity.class.getDeclaredField("handler"); // where each tick of the timer lands
        handler.setAccessible(true);
        android.os.Handler ticks = (android.os.Handler) handler.get(controller.get());
        // Clears any tick queued before destroy, so a message found after the wait was posted by a
        // timer still running.
        ticks.removeMessages(1);
        // Thread.sleep waits in real time rather than idling the looper, giving a still-running
        // timer room to post.
        Thread.sleep(2100);
        assertFalse(ticks.hasMessages(1));
    }

    @Test
    public void feedShowsTheVideosWithLikeShareCommentsDanmakuAndTheGame() {
        MainActivity main = videosTab();
        View screen = main.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).containsAll(Arrays.asList("星辰传说", "角色扮演", "12800")));
        TextView like = main.findViewById(R.id.dianzan);
        // The seed's like, comment and share counts for the first video.
        assertEquals(Arrays.asList("0", "2", "12"), Arrays.asList(like.getText().toString(), text(screen, R.id.comment), text(screen, R.id.zhuanfa)));

        like.performClick();
        // Logged out, a like opens the login screen instead of being sent.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logs in in place; the same screen is reused.
        Users.loggedIn();
        like.performClick();
        Waits.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());
        like.performClick(); // liked already: nothing is sent
        // An always-true condition idles the looper once, so anything the tap sent is handled
        // before counting.
        Waits.until(() -> true);
        // Two rows after one accepted like; the repeated tap must add none.
        assertEquals(2, server.table("video_likes").size());

        main.findViewById(R.id.zhuanfa).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.invate_wechat).performClick();
        // Picking a share target closes the dialog.
        assertFalse(share.isShowing());

        main.findViewById(R.id.comment).performClick();
        Waits.until(() -> Screen.texts(screen).containsAll(Arrays.asList("2条评论", "新服人好多", "画面很棒，推荐！")));
        EditText input = main.findViewById(R.id.etContent);
        main.findViewById(R.id.comment_sumbit).performClick();
        // An empty comment is rejected before anything is sent.
        Waits.until(() -> "弹幕内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("好看");
        main.findViewById(R.id.comment_sumbit).performClick();
        Waits.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is the last row of the comments table.
        assertEquals("好看", server.table("comments").get(server.table("comments").size() - 1).getAsJsonObject().get("content").getAsString());
        main.findViewById(R.id.close).performClick();

        RecyclerView videos = main.findViewById(R.id.video_list);
        SampleCoverVideo player = videos.getChildAt(0).findViewById(R.id.video_player);
        player.getStartButton().performClick();
        assertEquals(2, player.getCurrentState());
        View danmaku = main.findViewById(R.id.danmu);
        // Once playback starts, the video's comments are handed to the danmaku view in order.
        Waits.until(() -> danmakus(danmaku).equals(Arrays.asList("新服人好多", "画面很棒，推荐！")));

        videos.getChildAt(0).findViewById(R.id.game_re).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailsLIActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("101", game.getStringExtra("gid"));
    }

    @Test
    public void historyNeedsLoginAndReplaysTheUsersVideos() {
        MainActivity main = videosTab();
        main.findViewById(R.id.text2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Users.loggedIn();
        main.findViewById(R.id.text2).performClick();
        GamePageTest.settle(main.findViewById(R.id.viewPager));
        View screen = main.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).contains("2024-05-01"));
        List<String> texts = Screen.texts(screen);
        assertTrue(texts.contains("星辰传说"));
        // The other seeded game's video is not in player01's history.
        assertFalse(texts.contains("烈焰战神"));

        RecyclerView list = main.findViewById(R.id.hister_list);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Waits.until(() -> Screen.texts(video.getWindow().getDecorView()).containsAll(Arrays.asList("星辰传说", "角色扮演", "12800")));
        Waits.until(() -> danmakus(video.findViewById(R.id.danmu)).equals(Arrays.asList("新服人好多", "画面很棒，推荐！")));
        video.findViewById(R.id.game_re).performClick();
        assertEquals("101", shadowOf(video).getNextStartedActivity().getStringExtra("gid"));
    }

    /** Copies of a row of a seed table under new ids (videos and comments keep their game). */
    private void copies(String table, int row, int n) {
        for (int i = 0; i < n; i++) {
            // deepCopy keeps the seed row apart from its copies; only id changes, so each copy
            // keeps the row's game.
            JsonObject copy = server.table(table).get(row).getAsJsonObject().deepCopy();
            // "x" + i keeps the copies' ids apart from each other.
            copy.addProperty("id", "x" + i);
            server.table(table).add(copy);
        }
    }

    private static int rows(MainActivity main, int list) {
        // Counts adapter items, not laid-out children, so rows loaded but off screen count too.
        return ((RecyclerView) main.findViewById(list)).getAdapter().getItemCount();
    }

    /** Swipes the feed video by video (back when negative), letting it come to rest each time. */
    private static void swipe(RecyclerView videos, int by) {
        for (int n = 0; n < Math.abs(by); n++) {
            // One list height per step moves the feed one video; signum keeps the direction, and
            // by 0 does nothing.
            videos.smoothScrollBy(0, Integer.signum(by) * videos.getHeight());
            // Two seconds of looper time let each smooth scroll end before the next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /**
     * Pulls the history down. Robolectric ends the spinner's animation without telling the layout,
     * so the layout's listener is then told, as the layout does at that end.
     */
    private static void pull(MainActivity main) {
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        HomeShellTest.pull(refresh);
        // Checks that the pull took before the listener is called by hand.
        assertTrue(refresh.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * player01's history of 11 videos (the seed's and ten more of its game), its first page in,
     * opened after logging in on the videos tab.
     */
    private MainActivity history() {
        MainActivity main = videosTab();
        // Lets the logged-out feed's answers in before logging in.
        HomeShellTest.settle();
        server = Users.loggedIn();
        // After the login, because logging in calls server.reset(); with the seed's video this
        // makes 11 in the history.
        copies("videos", 0, 10);
        main.findViewById(R.id.text2).performClick();
        GamePageTest.settle(main.findViewById(R.id.viewPager));
        // A first page of 10 of the 11.
        Waits.until(() -> rows(main, R.id.hister_list) == 10);
        return main;
    }

    /** Scrolls the history up and then down to its end, as a user asking for more would. */
    private static void nextHistoryPage(MainActivity main, int rows) {
        ((RecyclerView) main.findViewById(R.id.hister_list)).smoothScrollToPosition(0);
        // Back at the top first, so scrollToEnd reaches the end anew and the list asks for the
        // next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServiceCentreTest.scrollToEnd(main, R.id.hister_list);
        // rows is the total expected once the page is in.
        Waits.until(() -> rows(main, R.id.hister_list) == rows);
    }

    @Test
    public void historyPagesOnAfterAPullToRefresh() {
        MainActivity main = history();
        nextHistoryPage(main, 11); // the last page
        ((RecyclerView) main.findViewById(R.id.hister_list)).smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pull(main);
        // The refresh brings back only the first page.
        Waits.until(() -> rows(main, R.id.hister_list) == 10);
        // Paging must go on after the refresh, not stay at the end reached before it.
        nextHistoryPage(main, 11);
    }

    @Test
    public void historyStartsAgainFromItsFirstPageWhenShownAgain() {
        MainActivity main = history();
        nextHistoryPage(main, 11); // the last page
        // Showing another page and then the history again must reload the history's first page.
        main.findViewById(R.id.text1).performClick();
        GamePageTest.settle(main.findViewById(R.id.viewPager));
        main.findViewById(R.id.text2).performClick();
        GamePageTest.settle(main.findViewById(R.id.viewPager));
        Waits.until(() -> rows(main, R.id.hister_list) == 10);
        nextHistoryPage(main, 11);
    }

    @Test
    public void historyStopsWaitingWhenAPageFailsAndAsksForItAgain() {
        MainActivity main = history();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // The refresh's request fails while the route is down.
        server.down.add("video/my_foot");
        pull(main);
        // The spinner must stop even though no answer came.
        Waits.until(() -> !refresh.isRefreshing());
        server.down.clear();
        pull(main);
        // With the route back, a second pull loads the first page.
        Waits.until(() -> rows(main, R.id.hister_list) == 10);
        server.down.add("video/my_foot");
        // Page 2 fails, so the count stays at 10.
        nextHistoryPage(main, 10); // page 2 fails
        HomeShellTest.settle();
        server.down.clear();
        // Asking again after the failure brings in page 2.
        nextHistoryPage(main, 11);
    }

    private static VideoFragment feed(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // The feed is the first child fragment of VideoSumFragment; null comes back when no
            // such fragment is attached.
            if (page instanceof VideoSumFragment) return (VideoFragment) page.getChildFragmentManager().getFragments().get(0);
        }
        return null;
    }

    @Test
    public void feedTimerEndsWithTheScreen() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        VideoFragment feed = feed(app.get());
        // Destroying the activity must end the feed's timer.
        app.pause().stop().destroy();
        TimerTask nothing = new TimerTask() {
            @Override
            public void run() {
            }
        };
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // the throw shows destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> feed.timer.schedule(nothing, 0));
    }

    @Test
    public void feedOpenedBeforeItsFirstAnswerShowsEachVideoOnce() {
        MainActivity main;
        synchronized (server) { // the server answers under its own lock: the feed's first answer comes later
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.main_rb4).performClick();
        }
        HomeShellTest.settle();
        // The seed's two videos, each listed once, though the held-back answers arrive together
        // after the lock is released.
        assertEquals(2, rows(main, R.id.video_list));
    }

    @Test
    public void feedStartsAgainFromItsFirstVideoWhenShownAgain() {
        // With the seed's two videos this makes 11: a page of 10, then 1.
        copies("videos", 0, 9);
        MainActivity main = videosTab();
        RecyclerView videos = main.findViewById(R.id.video_list);
        HomeShellTest.settle(); // the tab asks for page 1 twice; a late answer would empty page 2
        Waits.until(() -> rows(main, R.id.video_list) == 10);
        swipe(videos, 9); // the last video of page 1 asks for page 2, the last one
        Waits.until(() -> rows(main, R.id.video_list) == 11);
        swipe(videos, 1);
        main.findViewById(R.id.main_rb1).performClick();
        // Leaving the tab and coming back must reset the feed to its first page.
        main.findViewById(R.id.main_rb4).performClick();
        GamePageTest.settle(main.findViewById(R.id.vp_content));
        Waits.until(() -> rows(main, R.id.video_list) == 10);
        main.findViewById(R.id.zhuanfa).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        swipe(videos, -10); // back to the first video, wherever the list came to rest
        swipe(videos, 9);
        // Paging still works after that reset.
        Waits.until(() -> rows(main, R.id.video_list) == 11);
    }

    @Test
    public void commentsOfTheNextVideoPageOnAfterAShortList() {
        // Logged in before copying, since logging in calls server.reset().
        server = Users.loggedIn();
        // The counts below put these copies under the second video: 11 comments, a page of 10,
        // then 1.
        copies("comments", 5, 10);
        MainActivity main = videosTab();
        Waits.until(() -> rows(main, R.id.video_list) == 2);
        main.findViewById(R.id.comment).performClick();
        Waits.until(() -> rows(main, R.id.comment_list) == 2); // all of the first game's comments
        main.findViewById(R.id.close).performClick();
        // One swipe moves to the second video.
        swipe(main.findViewById(R.id.video_list), 1);
        main.findViewById(R.id.comment).performClick();
        Waits.until(() -> rows(main, R.id.comment_list) == 10);
        ServiceCentreTest.scrollToEnd(main, R.id.comment_list);
        Waits.until(() -> rows(main, R.id.comment_list) == 11);
    }

    /** Taps a view and recreates the screen (as a rotation does) before the server may answer. */
    private void tapThenRecreate(ActivityController<MainActivity> app, int id) {
        synchronized (server) { // the server answers one request at a time, under its own lock
            app.get().findViewById(id).performClick();
            // The screen is recreated while the tap's request still waits, so its answer arrives
            // after the screen that sent it is gone.
            app.recreate();
        }
    }

    @Test
    public void feedAnswersArrivingAfterTheScreenWasRecreated() {
        server = Users.loggedIn();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        tapThenRecreate(app, R.id.main_rb4); // the feed asks for its first page again
        HomeShellTest.settle();
        Waits.until(() -> rows(app.get(), R.id.video_list) == 2);
        tapThenRecreate(app, R.id.dianzan);
        // The like is stored even though the screen that sent it was replaced.
        Waits.until(() -> server.table("video_likes").size() == 2);
        // Lets the late answers be handled without failing the test.
        HomeShellTest.settle();
        ((EditText) app.get().findViewById(R.id.etContent)).setText("好看");
        tapThenRecreate(app, R.id.comment_sumbit);
        // The comment is stored the same way.
        Waits.until(() -> server.table("comments").size() == 7);
        HomeShellTest.settle();
    }
}
