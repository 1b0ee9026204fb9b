/*
 * Tests the listing-detail screen, which is opened by listing id and a DealDetailActivity.DD_*
 * mode, and the DealPayActivity it leads to. open builds the screen from an explicit intent and
 * waits until the related-listings list has an adapter. Navigation is checked with
 * DealMarketTest.started, which takes the next started intent. Because of that, every click that
 * starts a screen is followed by exactly one started call, in click order. The tests read server
 * state through DealMarketTest.deal and the "deal_orders" table, and the assertions expect each
 * pay attempt to leave an unpaid order without changing the listing.
 */
package com.zenvovio.box;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.ui.DealPayActivity;
import com.zenvovio.box.ui.DealRecordActivity;
import com.zenvovio.box.ui.DealSellActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.ImageActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.RelevantListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.zenvovio.box.DealMarketTest.deal;
import static com.zenvovio.box.DealMarketTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {
    /**
     * The description of listing 1, which each order made from it must carry as productdesc.
     */
    private static final String DESC = "战士满级，全身橙装，坐骑三只，适合想直接体验后期的玩家。";

    static DealDetailActivity open(String id, int model) {
        // The "model" extra picks which own-listing or buying controls the screen offers.
        Intent intent = new Intent().setClassName("com.zenvovio.box", DealDetailActivity.class.getName())
                .putExtra("id", id).putExtra("model", model);
        DealDetailActivity activity = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        // Callers only get the screen back once the related list's adapter has been set.
        Waits.until(() -> ((RecyclerView) activity.findViewById(R.id.rv_relevant_commodity)).getAdapter() != null);
        return activity;
    }

    static boolean dialogShown(AppCompatActivity activity, String tag) {
        // A fragment is added through a transaction, so the test waits until it can be found by
        // tag. A fragment under that tag that is not a DialogFragment would throw
        // ClassCastException.
        Waits.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing();
    }

    @Test
    public void listingShowsItsGameAndPicturesAndOffersBuying() {
        StubServer server = Users.loggedOut();
        // Adds four listings, ids 100 to 103, of game 101 by seller 2, to fill the related list.
        DealMarketTest.addListings(server, "101", "2", 4);
        // a listing for an assigned buyer is hidden from everyone else, a logged-out user too
        JsonObject assigned = deal(server, "103");
        assigned.addProperty("assigner", "player02");
        assigned.addProperty("title", "指定买家号");
        DealDetailActivity activity = open("1", DealDetailActivity.DD_ALL_SELLING);
        assertTrue(Screen.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("满级战士号 神装齐全", "120",
                "战神无双", "双线1区", "星辰传说", "仅适用于安卓客户端", "此小号已经创建365天，累计充值5000元", "星辰刺客号 暴击流")));
        // Three related rows are expected, and the title of the assigned listing must not appear
        // on screen.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_relevant_commodity)).getAdapter().getItemCount());
        assertFalse(Screen.texts(activity.getWindow().getDecorView()).contains("指定买家号"));

        ((RecyclerView) activity.findViewById(R.id.rv_commodity_pic)).getChildAt(1).performClick();
        Intent image = started(activity, ImageActivity.class);
        assertEquals(1, image.getIntExtra("index", -1));
        assertEquals(server.base + "img/d1_3.png", image.getStringArrayExtra("imgurl")[2]);
        activity.findViewById(R.id.cbv_game_download).performClick();
        assertEquals("101", started(activity, GameDetailsLIActivity.class).getStringExtra("gid"));
        activity.findViewById(R.id.goto_more).performClick();
        assertEquals("星辰传说", started(activity, RelevantListActivity.class).getStringExtra("gamename"));

        // While logged out, buying gives the 请先登陆! toast and opens LoginActivity.
        activity.findViewById(R.id.btn_buy).performClick();
        assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        started(activity, LoginActivity.class);
    }

    @Test
    public void buyingMakesOrdersThatStayUnpaid() {
        StubServer server = Users.loggedIn();
        DealDetailActivity detail = open("1", DealDetailActivity.DD_ALL_SELLING);
        detail.findViewById(R.id.btn_buy).performClick();
        Intent intent = started(detail, DealPayActivity.class);
        DealPayActivity pay = Robolectric.buildActivity(DealPayActivity.class, intent).setup().get();
        // The buy-notice dialog is shown as soon as the pay screen opens.
        assertTrue(dialogShown(pay, "DialogDealBuyNotice"));
        assertTrue(Screen.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("满级战士号 神装齐全", "星辰传说", "120")));

        // The default Alipay attempt fails. Switching to WeChat gives the 请安装微信后在进行支付 toast, yet
        // both attempts have already been recorded as orders.
        pay.findViewById(R.id.btn_pay).performClick();
        Waits.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.image_wx_check).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Waits.until(() -> "请安装微信后在进行支付".equals(ShadowToast.getTextOfLatestToast()));
        // Order 0 is the Alipay ("zfb") attempt and order 1 the WeChat ("wx") one, and both stay
        // unpaid.
        for (int i = 0; i < 2; i++) {
            JsonObject order = server.table("deal_orders").get(i).getAsJsonObject();
            assertEquals(i == 0 ? "zfb" : "wx", order.get("paytype").getAsString());
            assertEquals(DESC, order.get("productdesc").getAsString());
            assertFalse(order.get("paid").getAsBoolean());
        }
        assertEquals(2, server.table("deal_orders").size());
        assertFalse(detail.findViewById(R.id.ll_offshelf).isShown());
        // The listing keeps status 3, and buying is still possible when the screen is opened
        // again.
        assertEquals(3, deal(server, "1").get("status").getAsInt());
        assertTrue(open("1", DealDetailActivity.DD_ALL_SELLING).findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void listingThatCannotBeFetchedSaysSoAndCannotBeBought() {
        // The StubServer is told to fail transaction/details, and the activity is built directly
        // rather than through open.
        Users.loggedIn().down.add("transaction/details");
        Intent intent = new Intent().setClassName("com.zenvovio.box", DealDetailActivity.class.getName())
                .putExtra("id", "1").putExtra("model", DealDetailActivity.DD_ALL_SELLING);
        DealDetailActivity activity = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        Waits.until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void ownListingsOfferEditTakeDownAndHowToUse() {
        StubServer server = Users.loggedIn();
        // A rejected own listing shows 审核未通过, and its modify action opens DealSellActivity for id
        // 5.
        DealDetailActivity rejected = open("5", DealDetailActivity.DD_MINE_EXAMINE_FAIL);
        assertTrue(Screen.texts(rejected.getWindow().getDecorView()).contains("审核未通过"));
        assertFalse(rejected.findViewById(R.id.ll_offshelf).isShown());
        rejected.findViewById(R.id.text_modify).performClick();
        assertEquals("5", started(rejected, DealSellActivity.class).getStringExtra("id"));

        // For a bought listing, the how-to-use action shows the DialogDealHowtouse dialog.
        DealDetailActivity bought = open("3", DealDetailActivity.DD_MINE_BUY);
        bought.findViewById(R.id.text_howtouse).performClick();
        assertTrue(dialogShown(bought, "DialogDealHowtouse"));

        DealDetailActivity selling = open("4", DealDetailActivity.DD_MINE_SELLING);
        assertFalse(selling.findViewById(R.id.btn_buy).isShown());
        // Taking down listing 4 gives the 下架成功 toast, opens DealRecordActivity, and sets the
        // listing's status to 0.
        selling.findViewById(R.id.text_offshelf).performClick();
        Waits.until(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        started(selling, DealRecordActivity.class);
        assertEquals(0, deal(server, "4").get("status").getAsInt());
    }
}
