/*
 * Robolectric tests of the gift centre and the my-gifts screen, run against StubServer with
 * player01 logged in before each test through Users.loggedIn. fromUserCentre walks MainActivity's
 * tab and entry, checks the Intent that the click records, and builds the target screen from that
 * same Intent, so its extras reach the screen. texts flattens a window's texts for contains
 * checks. Server answers are handled on the main looper, so each check that depends on one goes
 * through Waits.until.
 */
package com.zenvovio.box;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenvovio.box.server.StubServer;

import com.zenvovio.box.ui.GiftActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.MyGiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceGiftTest {
    private StubServer server;

    @Before
    public void login() {
        // The returned server is kept so tests can add rows or take routes down.
        server = Users.loggedIn();
    }

    /** Opens the user centre's entry and the screen it starts. */
    static <T extends Activity> ActivityController<T> fromUserCentre(int entry, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb5).performClick();
        // The entry view exists only once the tab's page is built, so clicking before it appears
        // would hit a null view.
        Waits.until(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // Under Robolectric the click only records the Intent; nothing starts until the test
        // builds the screen from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    static String texts(Activity activity) {
        return Screen.texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void myGiftsShowTheCodesAndCopyOne() {
        MyGiftActivity gifts = fromUserCentre(R.id.my_gift_parent, MyGiftActivity.class).get();
        // The list comes from the server, so the code appears only after its answer has been
        // handled.
        Waits.until(() -> texts(gifts).contains("礼包码：XC3-0001"));
        assertTrue(texts(gifts).contains("星辰传说 周年礼包"));
        gifts.findViewById(R.id.gift_btn_copy).performClick();
        // Copying is confirmed in a dialog; only its sure button puts the code on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.wancms_btn_sure).performClick();
        ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XC3-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeGotInTheGiftCentreShowsInMyGifts() {
        GiftActivity centre = Robolectric.buildActivity(GiftActivity.class).setup().get();
        Waits.until(() -> texts(centre).contains("烈焰战神 新手礼包"));
        // The centre's list must not show the "周年礼包" gift that my-gifts lists for this user.
        assertFalse(texts(centre).contains("周年礼包"));
        centre.findViewById(R.id.row_button).performClick();
        Waits.until(() -> "礼包码：XC1-0001，已复制".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the same row must get the refusal toast, not a second code.
        centre.findViewById(R.id.row_button).performClick();
        Waits.until(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        // Built directly rather than through the user centre, so the code can only come back from
        // the server, showing the claim was stored.
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        Waits.until(() -> texts(gifts).contains("礼包码：XC1-0001"));
    }

    @Test
    public void aGiftPageThatFailedIsAskedAgain() {
        // The counts below imply 13 codes in all: a first page of 10, then 3.
        ServiceCentreTest.addGiftCodes(server, 11);
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        RecyclerView list = gifts.findViewById(R.id.mygift_rv);
        Waits.until(() -> list.getAdapter().getItemCount() == 10);
        // While the route is in server.down its requests fail, so asking for page 2 ends in the
        // network toast.
        server.down.add("user/mygift");
        ServiceCentreTest.scrollToEnd(gifts, R.id.mygift_rv);
        HomeShellTest.settle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        server.down.clear();
        // Back at the top and laid out again, so the next scroll reaches the end anew and asks
        // again.
        list.scrollToPosition(0);
        HomeShellTest.layout();
        ServiceCentreTest.scrollToEnd(gifts, R.id.mygift_rv);
        HomeShellTest.settle();
        // 10 + 3: page 2 was asked for again after the failure, and the failed attempt added no
        // rows.
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
