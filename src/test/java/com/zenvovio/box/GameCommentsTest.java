/*
 * Covers writing comments from a game page and the comment detail screen's likes and replies,
 * checking toasts and the StubServer "comments" table. Each test starts logged out and logs in
 * through Users where it needs to. tap clears the latest toast before clicking and waits for the
 * expected text, so a toast from an earlier step cannot satisfy the wait. send fills a form's
 * field and taps its button through tap.
 */
package com.zenvovio.box;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.CommentDetailActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.WriteCommentsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCommentsTest {
    private StubServer server;

    @Before
    public void seed() {
        server = Users.loggedOut();
    }

    /**
     * Resetting first matters when the same toast could appear twice in a row, and the wait covers
     * answers that come from the server after the click returns.
     */
    private static void tap(View view, String toast) {
        ShadowToast.reset();
        view.performClick();
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void send(View form, int field, int button, String text, String toast) {
        ((EditText) form.findViewById(field)).setText(text);
        tap(form.findViewById(button), toast);
    }

    @Test
    public void writtenCommentShowsFirstOnTheGamePage() {
        ActivityController<GameDetailsLIActivity> controller = GamePageTest.page("101", 0);
        GameDetailsLIActivity page = controller.get();
        page.findViewById(R.id.gamedetail_iv_comment).performClick();
        // While logged out, the comment button opens the login screen instead of the writer.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Users.loggedIn();
        page.findViewById(R.id.gamedetail_iv_comment).performClick();
        // The game page is paused while the writer runs and resumed after it finishes, going
        // through the lifecycle it would have under a real writer screen.
        controller.pause();
        WriteCommentsActivity write = Robolectric.buildActivity(WriteCommentsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View form = write.getWindow().getDecorView();
        // Text of spaces only is refused as empty, so the content is checked after trimming.
        send(form, R.id.writecomments_content, R.id.writecomments_send, "   ", "文章内容不能为空");
        send(form, R.id.writecomments_content, R.id.writecomments_send, " 期待新版本 ", "评论成功");
        assertTrue(write.isFinishing());

        controller.resume();
        // The wait is for the trimmed text, so the padded input shows without its spaces.
        List<String> comments = GamePageTest.tab(page, R.id.tv_4, "期待新版本");
        // The new comment lists before the comment the server already had, newest first.
        assertTrue(comments.indexOf("期待新版本") < comments.indexOf("新服人好多"));
    }

    @Test
    public void commentDetailShowsRepliesLikesOnceAndReplies() {
        Users.loggedIn();
        GameDetailsLIActivity page = GamePageTest.page("101", 0).get();
        GamePageTest.tab(page, R.id.tv_4, "画面很棒，推荐！");
        // The comments tab is the fourth page (index 3) of the pager; row 1 is the comment opened
        // below.
        RecyclerView list = ((ViewPager) page.findViewById(R.id.vp_game_details)).getChildAt(3).findViewById(R.id.game_list_rv);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        Waits.until(() -> Screen.texts(screen).contains("同感，剧情也不错"));
        assertTrue(Screen.texts(screen).contains("画面很棒，推荐！"));
        TextView likes = detail.findViewById(R.id.comment_like_text);
        // The comment starts with 1 like; the first tap raises it to 2, and a second tap is
        // refused and leaves it at 2.
        assertEquals("1", likes.getText().toString());

        View like = detail.findViewById(R.id.like_num_parent);
        tap(like, "点赞成功");
        assertEquals("2", likes.getText().toString());
        tap(like, "您已经赞过了");
        assertEquals("2", likes.getText().toString());

        detail.findViewById(R.id.detail_page_do_comment).performClick();
        // The reply dialog's fragment tag is its full class name.
        Waits.until(() -> detail.getSupportFragmentManager().findFragmentByTag("com.zenvovio.box.fragment.DialogWriteComments") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("com.zenvovio.box.fragment.DialogWriteComments");
        send(dialog.getView(), R.id.write_comments_content, R.id.write_comments_send, "", "回复内容不能为空");
        send(dialog.getView(), R.id.write_comments_content, R.id.write_comments_send, "我也这么觉得", "回复成功");
        // The reply is the last row of the table; pid "1" ties it to the opened comment and
        // full_name is the logged-in user's name.
        JsonObject stored = server.table("comments").get(server.table("comments").size() - 1).getAsJsonObject();
        assertEquals("1", stored.get("pid").getAsString());
        assertEquals("星辰玩家", stored.get("full_name").getAsString());
    }
}
