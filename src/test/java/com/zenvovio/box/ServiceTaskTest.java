/*
 * Robolectric tests of the task centre against StubServer with player01 logged in. state finds a
 * task's row by searching the texts of the RecyclerView's attached children and returns its state
 * button, and shows compares that button's text, so Waits.until can poll until a row has loaded in
 * the expected state. Tests change the server's users and comments tables or mark a route down,
 * then open or resume the screen to see the list follow.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.DaliyActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.SafeActivity;
import com.zenvovio.box.ui.TasksActivity;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTaskTest {
    private StubServer server;

    @Before
    public void login() {
        server = Users.loggedIn();
    }

    /** The state button of the task row with this title. */
    static TextView state(Activity activity, String title) {
        RecyclerView rv = activity.findViewById(R.id.rv_task);
        // Only laid-out children are searched, so a row not yet bound or scrolled off gives null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Screen.texts(rv.getChildAt(i)).contains(title)) return rv.getChildAt(i).findViewById(R.id.task_tv_state);
        }
        return null;
    }

    static boolean shows(Activity activity, String title, String state) {
        TextView button = state(activity, title);
        // The null check lets shows return false while the list is still loading, instead of
        // throwing.
        return button != null && button.getText().toString().equals(state);
    }

    @Test
    public void noviceTasksLeadToTheirPlaceAndPayOnce() {
        TasksActivity tasks = ServiceGiftTest.fromUserCentre(R.id.task_center_parent, TasksActivity.class).get();
        Waits.until(() -> shows(tasks, "邀请好友", "领取") && shows(tasks, "绑定手机", "去完成"));
        state(tasks, "绑定手机").performClick();
        // The bind-phone task, not yet done, opens SafeActivity.
        assertEquals(SafeActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        state(tasks, "邀请好友").performClick();
        Waits.until(() -> shows(tasks, "邀请好友", "已领取"));
        assertEquals("领取成功，获得50金币", ShadowToast.getTextOfLatestToast());
        // A second tap on a claimed row must only toast the refusal.
        state(tasks, "邀请好友").performClick();
        assertEquals("请不要重复领取任务奖励", ShadowToast.getTextOfLatestToast());
        // Gold is read from the player's row, so the refused tap is checked on the server, not
        // just on screen.
        assertEquals("100", player(server).get("gold").getAsString());
    }

    @Test
    public void aClaimWhoseListFailsToReloadLeavesNoStaleRowToTap() {
        TasksActivity tasks = ServiceGiftTest.fromUserCentre(R.id.task_center_parent, TasksActivity.class).get();
        Waits.until(() -> shows(tasks, "邀请好友", "领取"));
        // Lets the loads already in flight finish before the route goes down, so only the reload
        // after the claim fails.
        HomeShellTest.settle();
        server.down.add("Task/Junior");
        state(tasks, "邀请好友").performClick();
        Waits.until(() -> "领取成功，获得50金币".equals(ShadowToast.getTextOfLatestToast()));
        HomeShellTest.settle();
        HomeShellTest.layout();
        // With the reload failed, the list must be empty rather than keep the pre-claim row, whose
        // button could be tapped again.
        assertEquals(0, ((RecyclerView) tasks.findViewById(R.id.rv_task)).getChildCount());
    }

    private static JsonObject player(StubServer server) {
        // The first users row is taken as the logged-in player, whose id Users.loggedIn sets to 1.
        return server.table("users").get(0).getAsJsonObject();
    }

    @Test
    public void theAvatarTaskOpensTheChooserInTheUserCentre() {
        // Done by hand instead of through fromUserCentre because the started Intent is needed to
        // send the result back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb5).performClick();
        Waits.until(() -> main.findViewById(R.id.task_center_parent) != null);
        main.findViewById(R.id.task_center_parent).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class, started).setup().get();
        Waits.until(() -> shows(tasks, "设置头像", "去完成"));
        state(tasks, "设置头像").performClick();
        // The avatar task finishes the task screen with CHANGE_HEAD as its result code.
        assertTrue(tasks.isFinishing());
        assertEquals(TasksActivity.CHANGE_HEAD, shadowOf(tasks).getResultCode());
        // Hands that result to MainActivity as the framework would; it must then show a dialog
        // holding the album view.
        shadowOf(main).receiveResult(started, TasksActivity.CHANGE_HEAD, null);
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.album) != null);
    }

    @Test
    public void tasksTurnDoneWhenTheUserHasDoneThem() {
        // Set before the screen opens, so the bind-phone task loads as claimable.
        player(server).addProperty("phone", "13800000000");
        ActivityController<TasksActivity> controller = ServiceGiftTest.fromUserCentre(R.id.task_center_parent, TasksActivity.class);
        TasksActivity tasks = controller.get();
        Waits.until(() -> shows(tasks, "绑定手机", "领取"));
        HomeShellTest.settle(); // onCreate and onResume both load the novice list: both answers are in
        // Switches from the novice list to the daily tasks.
        tasks.findViewById(R.id.task_switch).performClick();
        Waits.until(() -> shows(tasks, "每日签到", "去完成") && shows(tasks, "评论游戏", "去完成"));
        state(tasks, "评论游戏").performClick();
        // The comment task opens game 101.
        assertEquals("101", shadowOf(tasks).getNextStartedActivity().getStringExtra("gid"));
        state(tasks, "每日签到").performClick();
        // The check-in task opens no screen; it only shows a dialog with its instructions.
        assertEquals("在个人中心的签到页面签到一次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_tv_content)).getText().toString());
        DaliyActivity daily = Robolectric.buildActivity(DaliyActivity.class).setup().get();
        daily.findViewById(R.id.daliy_btn).performClick();
        // The check-in has gone through once the button reads "已签到".
        Waits.until(() -> "已签到".equals(((TextView) daily.findViewById(R.id.daliy_btn)).getText().toString()));
        JsonObject comment = new JsonObject();
        comment.addProperty("gid", "101");
        comment.addProperty("uid", "1");
        // Dated with LocalDate.now() so it falls on today, with user 1 and game 101 matching the
        // player and the game the comment task points to.
        comment.addProperty("createtime", LocalDate.now() + " 10:00");
        server.table("comments").add(comment);
        // Pausing and resuming runs onResume, which reloads the list, so both tasks must now read
        // claimable.
        controller.pause().resume();
        Waits.until(() -> shows(tasks, "每日签到", "领取") && shows(tasks, "评论游戏", "领取"));
    }
}
