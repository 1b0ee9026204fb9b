/*
 * Tests the two game detail screens under Robolectric against a StubServer. GameDetailsLIActivity
 * is checked for its header, four pager tabs, reservation, collapsed title, sharing and answer
 * card. GameDetailsActivity is checked for its tabs and a download through the system
 * DownloadManager that the page polls via MyApplication.downloadHandler. page, tab and settle are
 * shared with the other test classes, and seed clears the static download fields, which otherwise
 * carry over between tests in the same run.
 */
package com.zenvovio.box;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvovio.box.fragment.JianjieFragment;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.AnswerActivity;
import com.zenvovio.box.ui.CommentDetailActivity;
import com.zenvovio.box.ui.GameDetailsActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.ImageActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.VideoActivity;
import com.zenvovio.box.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
    private StubServer server;

    @Before
    public void seed() {
        server = Users.loggedOut();
        MyApplication.downloadGameId = ""; // no system download left from another test
        MyApplication.downloadHandler = null;
    }

    private static Intent intent(String gid, int order) {
        return new Intent(RuntimeEnvironment.getApplication(), GameDetailsLIActivity.class).putExtra("gid", gid).putExtra("order", order);
    }

    /**
     * The pager's adapter is set only after setup returns, so callers get the page once it exists.
     */
    static ActivityController<GameDetailsLIActivity> page(String gid, int order) {
        ActivityController<GameDetailsLIActivity> controller = Robolectric.buildActivity(GameDetailsLIActivity.class, intent(gid, order)).setup();
        ViewPager pages = controller.get().findViewById(R.id.vp_game_details);
        Waits.until(() -> pages.getAdapter() != null);
        return controller;
    }

    private static GameDetailsLIActivity open(String gid, int order) {
        return page(gid, order).get();
    }

    /** Robolectric draws no frames: lets a pager's page scroll run its time and steps it to the end. */
    static void settle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the clock moved a second past the click, computeScroll applies the scroller's
        // position so the chosen page is in place before its texts are read.
        pager.computeScroll();
        pager.computeScroll();
    }

    static List<String> tab(Activity activity, int tab, String waitFor) {
        activity.findViewById(tab).performClick();
        settle(activity.findViewById(R.id.vp_game_details));
        View screen = activity.getWindow().getDecorView();
        // The returned list is a snapshot taken once the awaited text is on screen, so later texts
        // are not in it.
        Waits.until(() -> Screen.texts(screen).contains(waitFor));
        return Screen.texts(screen);
    }

    @Test
    public void showsTheHeaderAndEachPageOfTheGame() {
        GameDetailsLIActivity activity = open("101", 0);
        List<String> intro = tab(activity, R.id.tv_1, "一款以星辰为题的角色扮演游戏。");
        assertTrue(intro.containsAll(Arrays.asList("星辰传说", "角色扮演 · 86MB", "送VIP10", "首充返利", "12800人在玩", "1个问题，1个回答")));
        // Both counters read 2 for game 101.
        assertEquals("2", ((TextView) activity.findViewById(R.id.trade_num_text)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.comment_num_text)).getText().toString());

        RecyclerView pictures = activity.findViewById(R.id.jianjie_rv_pic);
        pictures.getChildAt(1).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // The intent carries all picture URLs plus the tapped index; index 1 of the list is the
        // second screenshot.
        assertEquals(server.base + "img/s101_2.png", image.getStringArrayExtra("imgurl")[image.getIntExtra("index", 0)]);
        activity.findViewById(R.id.jianjie_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The video screen reads the game from a static field set before it starts, not from
        // intent extras.
        assertEquals("101", VideoActivity.datas.getGameid());

        // A page attached after the screen posted its GameDetail still receives it.
        JianjieFragment late = JianjieFragment.getInstance("101");
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(late, "late").commitNow();
        assertEquals("一款以星辰为题的角色扮演游戏。", ((TextView) late.getView().findViewById(R.id.jianjie_tv_content)).getText().toString());

        assertTrue(tab(activity, R.id.tv_2, "双线88服").contains("双线87服"));
        assertTrue(tab(activity, R.id.tv_3, "满级战士号 神装齐全").contains("120"));
        List<String> comments = tab(activity, R.id.tv_4, "新服人好多");
        assertTrue(comments.indexOf("新服人好多") < comments.indexOf("画面很棒，推荐！"));
        // Questions belong to the answer card, not the comments tab.
        assertFalse(comments.contains("手机内存要多大？"));
        ViewPager pages = activity.findViewById(R.id.vp_game_details);
        RecyclerView list = pages.getChildAt(3).findViewById(R.id.game_list_rv);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("gid"));
    }

    @Test
    public void reservesAnUpcomingGameForTheUser() {
        server = Users.loggedIn();
        GameDetailsLIActivity activity;
        synchronized (server) { // the stand-in answers nothing meanwhile: a tap before the reservation's answer shows nothing
            activity = Robolectric.buildActivity(GameDetailsLIActivity.class, intent("103", 1)).setup().get();
            activity.findViewById(R.id.text_download).performClick();
        }
        // The tap made while the server was held shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        TextView button = activity.findViewById(R.id.text_download);
        assertEquals("预约", button.getText().toString());
        Waits.until(() -> server.table("bookings").size() == 1);
        // Opening the page as a logged-in user for an upcoming game stores one booking under that
        // user's name.
        assertEquals("player01", server.table("bookings").get(0).getAsJsonObject().get("username").getAsString());
        HomeShellTest.settle(); // the reservation state's answer is in
        button.performClick();
        // Once the reservation state is in, a tap confirms it with a toast.
        assertEquals("预约成功，上线后第一时间通知您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collapsedHeaderTitlesTheGameOnceItsDetailsAreIn() {
        GameDetailsLIActivity activity;
        synchronized (server) { // no details yet: the collapsed header has no title
            activity = Robolectric.buildActivity(GameDetailsLIActivity.class, intent("101", 0)).setup().get();
            ((AppBarLayout) activity.findViewById(R.id.game_detail_appbar)).setExpanded(false, false);
            HomeShellTest.layout();
        }
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsingtoolbar);
        assertEquals("", String.valueOf(header.getTitle()));
        Waits.until(() -> {
            // Layout is run again on each poll so a title set after the details arrive reaches the
            // collapsed header.
            HomeShellTest.layout();
            return "星辰传说".equals(String.valueOf(header.getTitle()));
        });
    }

    @Test
    public void sharingNeedsLoginThenOffersTheFourPlatforms() {
        GameDetailsLIActivity activity = open("101", 0);
        activity.findViewById(R.id.gamedetail_iv_share).performClick();
        // Logged out, the share button opens the login screen instead of the share dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Users.loggedIn();
        activity.findViewById(R.id.gamedetail_iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Waits.until(() -> Screen.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈")));
        dialog.findViewById(R.id.invate_qq).performClick();
        // The dialog closes as soon as a platform is picked, before the share result comes back.
        assertFalse(dialog.isShowing());
        // the JShare stand-in answers that no QQ client is there: the page only logs it
        Waits.until(() -> ShadowLog.getLogsForTag("box").stream().anyMatch(log -> log.msg.equals("分享错误")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerCardListsTheQuestionsWithTheirFirstAnswer() {
        GameDetailsLIActivity activity = open("101", 0);
        activity.findViewById(R.id.cv_answer).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AnswerActivity answers = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        View screen = answers.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).contains("手机内存要多大？"));
        assertTrue(Screen.texts(screen).contains("2G 就够了"));
        // The answers screen shows each question with its first answer and none of the game's
        // comments.
        assertFalse(Screen.texts(screen).contains("新服人好多"));
    }

    /** Logged in, taps 下载 on the second game page and waits until the system download it polls shows 0%. */
    private static ShadowDownloadManager.ShadowRequest systemDownload(GameDetailsActivity activity) throws InterruptedException {
        Users.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Button download = activity.findViewById(R.id.btn_download);
        download.performClick();
        // A real DownloadManager titles an untitled download after its file, Robolectric's leaves the title null:
        // run the main thread's tasks one by one up to the enqueue, then title it.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 10-second limit on stepping; sleeping while the looper is idle gives background work
        // time to post the enqueue.
        long end = System.currentTimeMillis() + 10000;
        while (downloads.getRequestCount() == 0 && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.sleep(10);
            else main.runOneTask();
        }
        // MyApplication.downloadId is the id the page got from enqueue, so the title lands on the
        // page's own request.
        downloads.getRequest(MyApplication.downloadId).setTitle("烈焰战神.apk");
        Waits.until(() -> download.getText().toString().equals("0%"));
        return shadowOf(downloads.getRequest(MyApplication.downloadId));
    }

    @Test
    public void secondGamePageShowsItsPagesAndDownloadsThroughTheSystem() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gid", "102");
        ActivityController<GameDetailsActivity> controller = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup();
        GameDetailsActivity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).containsAll(Arrays.asList("烈焰战神", "9300次下载", "爽快的动作格斗。", "下载")));
        tab(activity, R.id.tv_2, "烈焰12区");
        tab(activity, R.id.tv_3, "剩余：30");
        tab(activity, R.id.tv_4, "烈焰战神连招攻略");

        Button download = activity.findViewById(R.id.btn_download);
        download.performClick();
        // Logged out, the button toasts and opens the login screen instead of downloading.
        assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ShadowDownloadManager.ShadowRequest done = systemDownload(activity);
        assertEquals(server.base + "download/102.apk", done.getUri().toString());
        // The system has the whole file: the progress the page still polls says 100% too.
        done.setTotalSize(1);
        done.setBytesSoFar(1);
        done.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast together with the successful status moves the button to 安装游戏.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Waits.until(() -> download.getText().toString().equals("安装游戏"));

        GameDownloadTest.install("com.example.flame", "烈焰战神");
        // On resume the page sees the installed package and switches to 启动游戏.
        controller.pause().resume();
        assertEquals("启动游戏", download.getText().toString());
    }

    @Test
    public void leavingTheSecondGamePageStopsPollingItsDownload() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("gid", "102");
        ActivityController<GameDetailsActivity> controller = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup();
        TextView download = controller.get().findViewById(R.id.btn_download);
        Waits.until(() -> download.getText().toString().equals("下载"));
        systemDownload(controller.get());
        // The page is taken through to destroy, so the check below runs after its teardown.
        controller.pause().stop().destroy();
        Thread.sleep(1000); // two rounds of the page's polling
        // No message 0 left in the handler shows that polling stopped when the page was torn down.
        assertFalse(MyApplication.downloadHandler.hasMessages(0));
    }
}
