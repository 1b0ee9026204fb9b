/*
 * Drives the sell-a-listing screen end to end under Robolectric against a StubServer, then checks
 * the toasts shown and the rows the server stored in its "deals" table. Helpers open the screen
 * with or without a listing id, and type into the dialog each row opens. They hand picked
 * screenshot files back as the picker's activity result, and run the submit dialog through its
 * SMS-code step. The "sms" and "deals" tables live on the server that Users.loggedIn returns, so
 * each test reads its results from that object. submit must run after the form is filled, because
 * it only taps and confirms.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.DealRecordActivity;
import com.zenvovio.box.ui.DealSellActivity;
import com.zenvovio.box.ui.DealSellSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static com.zenvovio.box.DealDetailTest.dialogShown;
import static com.zenvovio.box.DealMarketTest.deal;
import static com.zenvovio.box.DealMarketTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealSellTest {

    /**
     * A null id opens an empty form for a new listing; an id such as "5" makes the screen load
     * that listing and fill the form from it. setup() takes the activity through create, start and
     * resume before it is returned.
     */
    private static DealSellActivity open(String id) {
        Intent intent = new Intent().setClassName("com.zenvovio.box", DealSellActivity.class.getName()).putExtra("id", id);
        return Robolectric.buildActivity(DealSellActivity.class, intent).setup().get();
    }

    /**
     * Dialogs are shown as fragments that attach after the click returns, so this waits until the
     * tag is found rather than reading it straight away, which would dereference null.
     */
    private static View dialog(DealSellActivity activity, String tag) {
        Waits.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the input dialog the row opens and confirms. */
    private static void input(DealSellActivity activity, int row, String text) {
        // The row's click shows the shared input dialog; after OK, idling the main looper lets the
        // dialog's result reach the row before the caller reads or clicks anything else.
        activity.findViewById(row).performClick();
        View view = dialog(activity, "DialogDealSellInput");
        ((EditText) view.findViewById(R.id.edit_input)).setText(text);
        view.findViewById(R.id.btn_input_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks n screenshots (files in the cache dir) with the camera cell. */
    private static void pickPhotos(DealSellActivity activity, int n) throws IOException {
        RecyclerView photos = activity.findViewById(R.id.recycler_photo);
        // The camera cell is taken as the last child of the photo list, so this keeps working as
        // picked photos are added in front of it.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.image_photo).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // System.nanoTime in the name keeps files from separate calls apart, so a second call
            // (as in the form-check test) adds new paths instead of overwriting earlier ones.
            File file = new File(activity.getCacheDir(), "shot" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            paths.add(file.getPath());
        }
        // The paths go back under "select_result" on the same intent the camera cell started,
        // which is how the screen matches the result to its request.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits and confirms with the SMS code the stand-in sent, or with the given one. */
    private static void submit(DealSellActivity activity, StubServer server, String code) {
        activity.findViewById(R.id.btn_sell).performClick();
        View view = dialog(activity, "DialogDealSellSure");
        // sent is taken before the code is requested, so sms.get(sent) is the row this request
        // adds; e.g. with 2 earlier codes the new one is at index 2. The wait relies on table
        // returning the array the server appends to.
        JsonArray sms = server.table("sms");
        int sent = sms.size();
        view.findViewById(R.id.btn_sure_code).performClick();
        Waits.until(() -> sms.size() > sent);
        ((EditText) view.findViewById(R.id.edit_sure_code)).setText(code != null ? code
                : sms.get(sent).getAsJsonObject().get("code").getAsString());
        // No wait follows the confirm tap: callers wait on the toast or on the activity finishing,
        // depending on the outcome they expect.
        view.findViewById(R.id.btn_sure_ok).performClick();
    }

    @Test
    public void newListingIsStoredUnderReview() throws IOException {
        StubServer server = Users.loggedIn();
        DealSellActivity sell = open(null);
        // A new listing shows the notice dialog on opening; the edit test opens listing "5" and
        // never checks for it.
        assertTrue(dialogShown(sell, "DialogDealSellNotice"));

        sell.findViewById(R.id.select_game_root).performClick();
        Intent selectIntent = started(sell, DealSellSelectActivity.class);
        DealSellSelectActivity select = Robolectric.buildActivity(DealSellSelectActivity.class, selectIntent).setup().get();
        ListView list = select.findViewById(R.id.list_deal_sell_select);
        // The select screen lists 2 entries first; tapping one reloads it with a single entry, and
        // the second tap ends the screen with its result.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        Waits.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The two activities were built separately, so the select screen's result is forwarded to
        // the sell screen by hand.
        shadowOf(sell).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        sell.findViewById(R.id.select_device_root).performClick();
        // The device row opens a popup window rather than a dialog; its second option is what ends
        // up stored as devicetype "1".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_pop_2).performClick();
        ((EditText) sell.findViewById(R.id.input_zone)).setText("双线3区");
        ((EditText) sell.findViewById(R.id.input_price)).setText("200");
        input(sell, R.id.title_root, "星辰法师号 全服前十");
        input(sell, R.id.description_root, "法师九十级，全身神装，竞技场排名全服前十。");
        input(sell, R.id.secondpwd_root, "仓库密码9999");
        pickPhotos(sell, 3);

        // The code "x" is rejected, and the table still holding 5 deals shows nothing was stored
        // for the wrong code.
        submit(sell, server, "x");
        Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.table("deals").size());
        server.down.add("file/uploadtransaction"); // the pictures can't be sent: the form says so and can be sent again
        submit(sell, server, null);
        Waits.until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload the confirm dialog is closed, so the next submit starts again
        // from the sell button and asks for a fresh code.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.down.clear();
        submit(sell, server, null);
        // Success closes the screen and opens the deal record list.
        Waits.until(sell::isFinishing);
        started(sell, DealRecordActivity.class);
        // The new listing takes id "6", the next after the five deals the server already has;
        // status 2 is what both tests expect after a submit, and gathering 1900 is what a price of
        // 200 is stored as.
        JsonObject listing = deal(server, "6");
        assertEquals(2, listing.get("status").getAsInt());
        assertEquals("11", listing.get("xiaohao_id").getAsString()); // 星辰小号一
        assertEquals("1", listing.get("devicetype").getAsString());
        assertEquals("1900", listing.get("gathering").getAsString());
        assertEquals(3, listing.getAsJsonArray("pic").size());
    }

    @Test
    public void editedListingIsFilledFromTheStandInAndResubmitted() {
        StubServer server = Users.loggedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pictures are fetched back to it
        server.down.add("transaction/details"); // a listing that can't be fetched says so
        // This first screen only has to show the toast; the listing is opened again below once the
        // server answers.
        open("5");
        Waits.until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        server.down.clear();
        DealSellActivity sell = open("5");
        // Four items in the photo list are waited for as the sign that the fetched listing has
        // filled the form.
        Waits.until(() -> ((RecyclerView) sell.findViewById(R.id.recycler_photo)).getAdapter().getItemCount() == 4);
        assertEquals("安卓5服", text(sell, R.id.input_zone));
        assertEquals("烈焰战士号 待修改", text(sell, R.id.title_show));
        sell.findViewById(R.id.select_game_root).performClick();
        // On an edit the game row only toasts and opens nothing.
        assertEquals("游戏名无法修改", ShadowToast.getTextOfLatestToast());

        ((EditText) sell.findViewById(R.id.input_price)).setText("66");
        submit(sell, server, null);
        Waits.until(sell::isFinishing);
        JsonObject listing = deal(server, "5");
        // The count stays 5: the edit updates listing "5" in place rather than adding a row; a
        // price of 66 is stored as gathering "610".
        assertEquals(5, server.table("deals").size());
        assertEquals(2, listing.get("status").getAsInt());
        assertEquals("610", listing.get("gathering").getAsString());
        // The third stored picture name ends with the name of a file fetched back from the
        // listing, so the existing pictures are sent again with the edit.
        assertTrue(listing.getAsJsonArray("pic").get(2).getAsString().endsWith("deal_upload_3.png"));
    }

    @Test
    public void formChecksRunInOrderAndEarningsFollowThePrice() throws IOException {
        Users.loggedIn();
        DealSellActivity sell = open(null);
        // Each pass fills in what the previous check asked for, then taps sell and expects the
        // next message; pass 0 taps on the empty form and gets the first.
        String[] steps = {"请选择游戏", "请填写游戏区服", "不低于6元", "请设置标题", "游戏截图不少于3张", "游戏截图不多于4张"};
        for (int step = 0; step < steps.length; step++) {
            if (step == 1) {
                sell.findViewById(R.id.select_game_root).performClick();
                // The result code 612 and the gameid/xiaohaoid extras are handed over directly in
                // place of the select screen's result.
                shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivity(), 612, new Intent()
                        .putExtra("gameid", "101").putExtra("xiaohaoid", "11"));
            } else if (step == 2) {
                ((EditText) sell.findViewById(R.id.input_zone)).setText("1区");
                ((EditText) sell.findViewById(R.id.input_price)).setText("3");
                // A price of 3 is below the minimum of 6 and shows 0 earnings.
                assertEquals("0平台币", text(sell, R.id.show_earnings));
            } else if (step == 3) {
                ((EditText) sell.findViewById(R.id.input_price)).setText("6");
                assertEquals("10平台币", text(sell, R.id.show_earnings));
                input(sell, R.id.title_root, "太短");
                // A 2-character title is refused with the 6-20 characters toast, and the input
                // dialog stays open.
                assertEquals("请输入6-20个字", ShadowToast.getTextOfLatestToast());
            } else if (step == 4) {
                // The dialog left open in the previous pass is cancelled before the title row
                // opens it again.
                dialog(sell, "DialogDealSellInput").findViewById(R.id.btn_input_cancel).performClick();
                input(sell, R.id.title_root, "六个字以上的标题");
                pickPhotos(sell, 2);
            } else if (step == 5) {
                // The 3 new photos are added to the 2 already picked, making 5, over the limit of
                // 4.
                pickPhotos(sell, 3);
            }
            sell.findViewById(R.id.btn_sell).performClick();
            assertEquals(steps[step], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) sell.findViewById(R.id.input_price)).setText("1000");
        // Earnings follow the price as it is typed: 6 gives 10 and 1000 gives 9500.
        assertEquals("9500平台币", text(sell, R.id.show_earnings));
        ((EditText) sell.findViewById(R.id.input_price)).setText(""); // a cleared price is no price
        assertEquals("0平台币", text(sell, R.id.show_earnings));
        sell.findViewById(R.id.btn_sell).performClick();
        // With the price cleared, the price check fails again even though every other field
        // passed.
        assertEquals("不低于6元", ShadowToast.getTextOfLatestToast());
    }
}
