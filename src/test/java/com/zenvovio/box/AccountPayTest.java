/*
 * Drives the VIP centre, the wallet top-up screen and the gold-coin exchange screen under
 * Robolectric against the StubServer that Users.loggedIn returns. Each test clicks through a
 * screen and uses Waits.until to wait for the asynchronous reply to reach a view or a toast. It
 * then reads the server's tables to see what the screen sent: the newest row of "orders" and the
 * first row of "users". Every payment attempt is expected to leave an unpaid order behind, with
 * the level, balance and gold unchanged.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.CoinExchangeActivity;
import com.zenvovio.box.ui.IntroductionVIPActivity;
import com.zenvovio.box.ui.JZWebPayActivity;
import com.zenvovio.box.ui.PtbActivity;
import com.zenvovio.box.ui.VIPActivity;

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
public class AccountPayTest {
    /**
     * Set by start before each test, and read by user and lastOrder.
     */
    private StubServer server;

    @Before
    public void start() {
        server = Users.loggedIn();
    }

    /**
     * Casts whatever the id finds to TextView, so it suits only text views; an id with no view
     * gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The first users row is taken as the logged-in account whose level, money and gold the
     * screens show.
     */
    private JsonObject user() {
        return server.table("users").get(0).getAsJsonObject();
    }

    /**
     * New orders are appended, so the last element is the one the latest click made; on an empty
     * table the index is -1 and get throws.
     */
    private JsonObject lastOrder() {
        return server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
    }

    /**
     * The toast is reset first so that a toast from an earlier step cannot satisfy the wait; the
     * wait is needed because the reply arrives asynchronously.
     */
    private static void clickForToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The shadow WebView renders nothing, so this takes the URL it was last told to load, hands it
     * to AccountLoginTest.fetch, and the tests search the returned string.
     */
    private static String page(Activity a) throws Exception {
        String url = shadowOf((WebView) a.findViewById(R.id.account_webview)).getLastLoadedUrl();
        return AccountLoginTest.fetch(url);
    }

    @Test
    public void vipCentreShowsTheLevelAndPaymentsStayUnpaid() throws Exception {
        ActivityController<VIPActivity> controller = Robolectric.buildActivity(VIPActivity.class).setup();
        VIPActivity vip = controller.get();
        // The other fields are only checked after the member reply has filled this one.
        Waits.until(() -> text(vip, R.id.vip_time).equals("2027-12-31"));
        assertEquals(R.mipmap.vip_logo_2, shadowOf(((ImageView) vip.findViewById(R.id.vip_logo)).getDrawable()).getCreatedFromResId());
        assertEquals("player01", text(vip, R.id.user_username));

        // With the default pay method, package ll_2 gives the 支付失败 toast and a new order for 288.0
        // with productname "1" that stays unpaid.
        vip.findViewById(R.id.ll_2).performClick();
        clickForToast(vip, R.id.ptb_btn_charge, "支付失败");
        assertEquals("288.0", lastOrder().get("amount").getAsString());
        assertEquals("1", lastOrder().get("productname").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());

        // With WeChat chosen, package ll_5 opens JZWebPayActivity instead of showing a toast; the
        // test builds that activity from the captured intent and checks its page.
        vip.findViewById(R.id.vip_pay_wechat).performClick();
        vip.findViewById(R.id.ll_5).performClick();
        vip.findViewById(R.id.ptb_btn_charge).performClick();
        Intent wechat = shadowOf(vip).getNextStartedActivity();
        assertTrue(page(Robolectric.buildActivity(JZWebPayActivity.class, wechat).setup().get()).contains("微信支付"));
        assertEquals("9999.0", lastOrder().get("amount").getAsString());
        assertEquals("wx", lastOrder().get("paytype").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());

        // Pausing and resuming makes the screen load again, and the level is still 2 because no
        // order was marked paid.
        controller.pause().resume();
        Waits.until(() -> text(vip, R.id.vip_time).equals("2027-12-31"));
        assertEquals(2, user().get("supermemberlevel").getAsInt());

        vip.findViewById(R.id.introduction_vip).performClick();
        IntroductionVIPActivity intro = Robolectric.buildActivity(IntroductionVIPActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        assertEquals(HttpUrl.vip_intro, shadowOf((WebView) intro.findViewById(R.id.account_webview)).getLastLoadedUrl());
        assertTrue(page(intro).contains("会员特权"));
    }

    @Test
    public void walletTopUpByAlipayLeavesTheBalance() {
        PtbActivity wallet = Robolectric.buildActivity(PtbActivity.class).setup().get();
        Waits.until(() -> text(wallet, R.id.ptb_tv_balance).equals("平台币：100"));
        ((EditText) wallet.findViewById(R.id.ptb_et_money)).setText("50");
        // The 50 typed in is sent as a "ptb" order that fails to pay, so the balance of 100 stays
        // the same on screen and in the users row.
        clickForToast(wallet, R.id.ptb_btn_alipay, "支付失败");
        assertEquals("ptb", lastOrder().get("kind").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());
        assertEquals("平台币：100", text(wallet, R.id.ptb_tv_balance));
        assertEquals("100", user().get("money").getAsString());
    }

    @Test
    public void goldCoinsExchangeOnlyWhileTheGoldCoversIt() {
        CoinExchangeActivity coins = Robolectric.buildActivity(CoinExchangeActivity.class).setup().get();
        ListView games = coins.findViewById(R.id.coin_lv_games);
        // The balance and the game list are waited for together, so neither check runs before its
        // data is there.
        Waits.until(() -> text(coins, R.id.coin_tv_balance).equals("金币：50") && games.getAdapter().getCount() == 2);
        assertEquals("星辰传说", games.getAdapter().getItem(0));
        assertEquals("折扣三国", games.getAdapter().getItem(1));

        EditText number = coins.findViewById(R.id.coin_et_number);
        // 80 is more than the 50 gold, so the exchange is refused with 金币不足 and the gold stays at
        // 50.
        number.setText("80");
        ShadowToast.reset();
        // Clicks position 1, the second game, without a row view.
        games.performItemClick(null, 1, 1);
        Waits.until(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", user().get("gold").getAsString());

        // 30 fits within the gold: 50 - 30 = 20 is shown, and an exchange row for gid 201 is
        // recorded.
        number.setText("30");
        games.performItemClick(null, 1, 1);
        Waits.until(() -> text(coins, R.id.coin_tv_balance).equals("金币：20"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("201", server.table("coin_exchanges").get(0).getAsJsonObject().get("gid").getAsString());
    }
}
