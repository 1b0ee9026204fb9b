/*
 * Checks the user-centre screens against the stub server: messages, daily sign-in, payment
 * records, invites, events, customer service, the mall, transfer applications, paging and
 * logged-out redirects. Screens are reached through fromUserCentre from ServiceGiftTest or built
 * directly, and their text is read with its texts helper. turnPage and scrollToEnd move the main
 * looper's clock forward so that pager turns and list scrolls can finish. addGiftCodes writes rows
 * straight into the server's mygifts table before a screen loads them.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import android.widget.TextView;

import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.Activity_flzy;
import com.zenvovio.box.ui.DaliyActivity;
import com.zenvovio.box.ui.EventActivity;
import com.zenvovio.box.ui.InvateActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.MallActivity;
import com.zenvovio.box.ui.MyGiftActivity;
import com.zenvovio.box.ui.NotificationActivity;
import com.zenvovio.box.ui.PaymentsRecordActivity;
import com.zenvovio.box.ui.ServiceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvovio.box.ServiceGiftTest.fromUserCentre;
import static com.zenvovio.box.ServiceGiftTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {
    @Test
    public void messagesOpenTheirText() {
        Users.loggedIn();
        NotificationActivity messages = fromUserCentre(R.id.notification_parent, NotificationActivity.class).get();
        // Both messages must be listed before row 1 is clicked. The wait then also needs the
        // dialog's content view, since the dialog can exist before its body does.
        Waits.until(() -> texts(messages).contains("欢迎来到游戏盒子") && texts(messages).contains("返利已到账"));
        ((android.support.v7.widget.RecyclerView) messages.findViewById(R.id.notify_list)).getChildAt(1).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_tv_content) != null);
        assertEquals("您在星辰传说的30元返利已发放到游戏内。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_tv_content)).getText().toString());
    }

    @Test
    public void signInOnceADay() {
        Users.loggedIn();
        DaliyActivity daily = fromUserCentre(R.id.rl_lottery, DaliyActivity.class).get();
        TextView button = daily.findViewById(R.id.daliy_btn);
        TextView points = daily.findViewById(R.id.daliy_tv_integral);
        // The points start at "0". One click gives "10" and changes the button, and a second click
        // only brings the refusal toast.
        Waits.until(() -> points.getText().toString().equals("0"));
        assertEquals("签到", button.getText().toString());
        button.performClick();
        Waits.until(() -> points.getText().toString().equals("10"));
        assertEquals("签到成功，积分+10", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", button.getText().toString());
        button.performClick();
        Waits.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen shows the signed state and 10 points, so the sign-in is kept by the
        // server and not only in the first screen.
        DaliyActivity again = Robolectric.buildActivity(DaliyActivity.class).setup().get();
        Waits.until(() -> ((TextView) again.findViewById(R.id.daliy_btn)).getText().toString().equals("已签到")
                && ((TextView) again.findViewById(R.id.daliy_tv_integral)).getText().toString().equals("10"));
    }

    @Test
    public void rechargeRecordsOnTheirTwoPages() {
        Users.loggedIn();
        PaymentsRecordActivity records = fromUserCentre(R.id.hdmx_parent, PaymentsRecordActivity.class).get();
        // The first page shows a payment method but no game name. The game's entries appear only
        // after payment_btn2 and the page turn.
        Waits.until(() -> texts(records).contains("支付宝"));
        assertFalse(texts(records).contains("星辰传说"));
        records.findViewById(R.id.payment_btn2).performClick();
        turnPage(records);
        Waits.until(() -> texts(records).contains("星辰传说") && texts(records).contains("充值游戏"));
    }

    /** Lets a ViewPager finish turning: it scrolls while drawn, as the clock goes on. */
    static void turnPage(Activity activity) {
        // Ten steps of 100 ms give the pager one second of looper time. It draws after each step
        // because the pager advances its scroll while drawing, and the bitmap only serves as the
        // canvas target.
        Bitmap bitmap = Bitmap.createBitmap(720, 1480, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    @Test
    public void inviteShowsTheTextAndTheInvitedFriends() {
        Users.loggedIn();
        InvateActivity invite = fromUserCentre(R.id.rl_invite, InvateActivity.class).get();
        // Invited friends show with their name masked.
        Waits.until(() -> texts(invite).contains("邀请好友注册游戏盒子，好友每次充值你都能获得返利。") && texts(invite).contains("fr***02"));
    }

    @Test
    public void eventsFromHomeOnTwoTabs() {
        Users.loggedOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The events entry exists only once the home page has loaded, so the click waits for it.
        // The started intent then builds EventActivity.
        Waits.until(() -> main.findViewById(R.id.fragment_layout_activity) != null);
        main.findViewById(R.id.fragment_layout_activity).performClick();
        EventActivity events = Robolectric.buildActivity(EventActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Waits.until(() -> texts(events).contains("星辰传说 首充返利30%"));
        events.findViewById(R.id.home_tab2).performClick();
        Waits.until(() -> texts(events).contains("烈焰战神 双线88服"));
        // The second tab replaces the first tab's entries rather than adding to them.
        assertFalse(texts(events).contains("星辰传说 首充返利30%"));
    }

    @Test
    public void customerServiceShowsTheContacts() {
        Users.loggedOut();
        ServiceActivity service = fromUserCentre(R.id.my_service_parent, ServiceActivity.class).get();
        // The contacts are expected as one TextView whose lines are joined by newlines.
        Waits.until(() -> texts(service).contains("客服QQ：800012345\n客服电话：400-000-1234\n客服微信：gamebox_kf\n服务时间：9:00-22:00"));
    }

    @Test
    public void mallShowsItsItems() {
        Users.loggedOut();
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        Waits.until(() -> texts(mall).contains("10元话费卡") && texts(mall).contains("3000积分"));
    }

    @Test
    public void transferApplicationIsKept() {
        StubServer server = Users.loggedIn();
        Activity_flzy transfer = fromUserCentre(R.id.zhuanyou_parent, Activity_flzy.class).get();
        EditText game = transfer.findViewById(R.id.flzy_et_game);
        // Gid "999" is refused with the not-found toast. The first fenbao row must hold gid "101",
        // so the refused submission added no row ahead of it.
        game.setText("999");
        transfer.findViewById(R.id.flzy_btn_submit).performClick();
        Waits.until(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
        game.setText("101");
        transfer.findViewById(R.id.flzy_btn_submit).performClick();
        Waits.until(() -> "转游申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", server.table("fenbao").get(0).getAsJsonObject().get("gid").getAsString());
    }

    /** Scrolls a list to its end as a user's fling would, and lets it come to rest. */
    static void scrollToEnd(Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        // Scrolls to the last adapter index, then idles 20 × 100 ms so the fling settles and any
        // page load it starts can begin.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Gives the user player01 n more codes of gift 1. */
    static void addGiftCodes(StubServer server, int n) {
        // Each row gets uid "1", gift "1" and codes "P0" to "P(n-1)". With n of 0 nothing is
        // added.
        for (int i = 0; i < n; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", "1");
            row.addProperty("giftid", "1");
            row.addProperty("code", "P" + i);
            server.table("mygifts").add(row);
        }
    }

    @Test
    public void pagingEndsAtTheLastPage() {
        StubServer server = Users.loggedIn();
        // With the 11 extra codes, the first load shows 10 items and scrolling brings the count to
        // 13, a second page of 3. A further scroll shows the end-of-list text.
        addGiftCodes(server, 11);
        for (int i = 0; i < 11; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("id", "m" + i);
            message.addProperty("username", "player01");
            message.addProperty("title", "消息" + i);
            server.table("messages").add(message);
        }
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        RecyclerView giftList = gifts.findViewById(R.id.mygift_rv);
        Waits.until(() -> giftList.getAdapter().getItemCount() == 10);
        scrollToEnd(gifts, R.id.mygift_rv);
        Waits.until(() -> giftList.getAdapter().getItemCount() == 13);
        scrollToEnd(gifts, R.id.mygift_rv);
        assertTrue(texts(gifts).contains("没有更多了"));
        // The message list holds all 13 at once. Scrolling to its end must neither change the
        // count nor show any toast.
        NotificationActivity messages = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView messageList = messages.findViewById(R.id.notify_list);
        Waits.until(() -> messageList.getAdapter().getItemCount() == 13);
        scrollToEnd(messages, R.id.notify_list);
        assertEquals(13, messageList.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutEntriesGoToLogin() {
        Users.loggedOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the user-centre tab; the wait for rl_lottery makes sure its entries exist before
        // they are clicked.
        main.findViewById(R.id.main_rb5).performClick();
        Waits.until(() -> main.findViewById(R.id.rl_lottery) != null);
        for (int entry : new int[]{R.id.my_gift_parent, R.id.notification_parent, R.id.task_center_parent,
                R.id.rl_lottery, R.id.hdmx_parent, R.id.rl_invite}) {
            main.findViewById(entry).performClick();
            // getNextStartedActivity removes the intent it returns, so each entry is checked
            // against the activity its own click started.
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
