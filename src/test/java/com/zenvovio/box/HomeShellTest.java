/*
 * Tests what MainActivity does at launch and holds the static helpers that the other home tests
 * import. Each test seeds a logged-out stub server, resets the static theme id and device id, and
 * grants the phone and storage permissions; the theme id is reset again after each test. settle is
 * the shared wait: it reaches the app's OkHttp dispatcher by reflection and idles the main looper
 * until no call is running, then runs a short layout pass. next, row, text, game and pull let
 * tests read started intents, bound rows and server data, and drive a pull-to-refresh gesture.
 * shown and updateDialog find dialogs that are still up.
 */
package com.zenvovio.box;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvovio.box.db.SaveUserInfoManager;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.GameDownloadActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.NewSearchActivity;
import com.zenvovio.box.ui.NoticeDialog;
import com.zenvovio.box.ui.NotificationActivity;
import com.zenvovio.box.ui.RebateActivity;
import com.zenvovio.box.ui.ServiceActivity;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.view.RemindDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell (MainActivity) and what it does at launch: notice, update check, reminder, device id. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    private StubServer server;
    /**
     * The Robolectric application, used for permissions, system services and registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() {
        server = Users.loggedOut();
        // THEME_ID and imei are static, so a value left by an earlier test would carry into the
        // next launch.
        MainActivity.THEME_ID = "0";
        MyApplication.imei = null;
        // no permission screen in the way of the started activities
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void theme() {
        // Restores the default theme, because festivalThemeSetsItsIcons sets it to 1.
        MainActivity.THEME_ID = "0";
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Until no request is in flight and every answer has been handled; then a layout pass. */
    static void settle() {
        try {
            // The client is a private static field of OkHttpClientManager, reached by reflection
            // to read its dispatcher's running-call count.
            Field f = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
            Waits.until(() -> {
                // While calls run the condition is false, and Waits.until keeps polling.
                if (d.runningCallsCount() > 0) return false;
                // Idling runs answer handlers posted to the main thread; they may start new calls,
                // so the count is checked again before returning true.
                shadowOf(getMainLooper()).idle();
                return d.runningCallsCount() == 0;
            });
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once.
            throw new IllegalStateException(e);
        }
        // A final 50 ms pass binds what the answers changed.
        layout();
    }

    static void layout() {
        // Advances the main looper clock by 50 ms, running what is due in that time, such as
        // layout and short delayed posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A game of the stand-in's state. */
    static JsonObject game(StubServer server, String id) {
        // Returns the live object in the games table, so edits change what the server sends next;
        // ids are compared as strings.
        for (JsonElement e : server.table("games")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new AssertionError("no game " + id);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // ends here in a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        // The id must name a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The screen a started activity asked for. */
    static Intent next(Activity a, Class<?> screen) {
        // Each call removes one intent from the started queue, so two taps need two calls; with
        // nothing started, the next line fails on null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls down the refresh layout far enough. */
    static void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 150 and 700, up at 700: a 600 px drag at x 100, all with one
        // time stamp.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}};
        for (int[] m : moves) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
    }

    static <T extends Dialog> List<T> shown(Class<T> type) {
        List<T> out = new ArrayList<>();
        // ShadowDialog keeps dialogs after they close, so isShowing filters out the ones already
        // dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) out.add(type.cast(d));
        return out;
    }

    static Dialog updateDialog() {
        // The update dialog is found by its content view; the result is null when none is showing.
        for (Dialog d : shown(Dialog.class)) if (d.findViewById(R.id.dialog_update_content) != null) return d;
        return null;
    }

    private static int icon(RadioButton button) {
        // Index 1 of the compound drawables is the top one; the shadow tells which resource it was
        // made from.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void bottomButtonsSwitchPagesAndHeaderIconsOpenTheirScreens() {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.vp_content);
        RadioButton[] rb = {a.findViewById(R.id.main_rb1), a.findViewById(R.id.main_rb2), a.findViewById(R.id.main_rb3),
                a.findViewById(R.id.main_rb4), a.findViewById(R.id.main_rb5)};
        assertEquals(0, pager.getCurrentItem());

        // The second button shows the game centre page, turns its own text orange and hides the
        // search icon.
        rb[1].performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("游戏中心", text(a.getWindow().getDecorView(), R.id.navigation_tv));
        assertEquals(0xFFFF802F, rb[1].getCurrentTextColor());
        assertEquals(View.GONE, a.findViewById(R.id.ib_search).getVisibility());
        // Button 4 leads to page 2 because button 3 opens a screen instead of a page; on that page
        // the bar turns black, and the first button turns white with a black icon.
        rb[3].performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xFF000000, ((ColorDrawable) a.findViewById(R.id.main_rg).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, rb[0].getCurrentTextColor());
        assertEquals(R.drawable.mainbutton_black, icon(rb[0]));
        rb[4].performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("我的主页", text(a.getWindow().getDecorView(), R.id.navigation_tv));
        // The middle button starts RebateActivity.
        rb[2].performClick();
        next(a, RebateActivity.class);

        rb[0].performClick();
        assertEquals(0, pager.getCurrentItem());
        // Back on the first page the title is hidden, and the first button has its home icon
        // again.
        assertEquals(View.GONE, a.findViewById(R.id.navigation_tv).getVisibility());
        assertEquals(R.drawable.button_homepage, icon(rb[0]));
        a.findViewById(R.id.ib_search).performClick();
        next(a, NewSearchActivity.class);
        a.findViewById(R.id.ib_download).performClick();
        next(a, GameDownloadActivity.class);
        a.findViewById(R.id.ib_kefu).performClick();
        next(a, ServiceActivity.class);

        // the second press within 2 s ends the process (System.exit), which a test cannot take
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first press only warns with a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void festivalThemeSetsItsIcons() {
        // Theme 1 swaps the button icons and the top background for festival images, including for
        // a button chosen later.
        MainActivity.THEME_ID = "1";
        MainActivity a = start();
        assertEquals(R.drawable.chunjie_home, icon(a.findViewById(R.id.main_rb1)));
        assertEquals(R.mipmap.top_chunjie, shadowOf(a.findViewById(R.id.tab_background).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.main_rb2).performClick();
        assertEquals(R.drawable.chunjie_game, icon(a.findViewById(R.id.main_rb2)));
    }

    @Test
    public void noticeShowsOncePerNoticeIdAndClosesWithItsButton() {
        MainActivity a = start();
        Waits.until(() -> shown(NoticeDialog.class).size() == 1);
        NoticeDialog notice = shown(NoticeDialog.class).get(0);
        assertEquals("欢迎来到游戏盒子，新人登录即送礼包。", text(notice.getWindow().getDecorView(), R.id.notice));
        // The close button dismisses the notice.
        notice.findViewById(R.id.notice_close).performClick();
        assertFalse(notice.isShowing());

        // A second launch with the same notice id shows nothing.
        start();
        settle();
        assertTrue(shown(NoticeDialog.class).isEmpty());

        // A new object_id counts as a new notice, so it shows again with its new text, after which
        // isFirstStart reports id 8 as seen.
        server.db.getAsJsonObject("notice").addProperty("object_id", "8");
        server.db.getAsJsonObject("notice").addProperty("gg", "周末充值返利翻倍。");
        start();
        Waits.until(() -> shown(NoticeDialog.class).size() == 1);
        assertEquals("周末充值返利翻倍。", text(shown(NoticeDialog.class).get(0).getWindow().getDecorView(), R.id.notice));
        assertFalse(a.isFirstStart("8"));
    }

    @Test
    public void newerVersionShowsTheUpdateAndDownloadsItThroughTheSystem() {
        // A server version of 2 is above the app's own, so the update dialog appears.
        server.db.getAsJsonObject("version").addProperty("version", "2");
        MainActivity a = start();
        Waits.until(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("修复了一些问题。", text(update.getWindow().getDecorView(), R.id.dialog_update_content));

        // Downloading closes the dialog, queues one DownloadManager request for the APK under the
        // server base, and registers a receiver for the completion broadcast.
        update.findViewById(R.id.dialog_update_download).performClick();
        assertFalse(update.isShowing());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(server.base + "download/box.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        // the finished download is installed only when its signatures match the app's: here there is no such APK
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
        // No install screen is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void versionNotAboveTheAppsShowsNothing() {
        start();
        settle();
        assertNull(updateDialog());
        // With the seeded version, the app only writes a log line under tag box.
        assertTrue(ShadowLog.getLogsForTag("box").stream().anyMatch(l -> l.msg.equals("你的版本已经是最新的了")));
    }

    @Test
    public void loggedInUserIsRemindedOnlyOfANewMessageCount() {
        // When logged in, a first launch shows the reminder.
        Users.loggedIn();
        start();
        Waits.until(() -> shown(RemindDialog.class).size() == 1);
        shown(RemindDialog.class).get(0).findViewById(R.id.remind_close).performClick();

        // A second launch with the same message count shows nothing.
        start();
        settle();
        assertTrue(shown(RemindDialog.class).isEmpty());

        // One more message for player01 changes the count, so the reminder comes back, and its
        // look button opens notifications.
        JsonObject message = new JsonObject();
        message.addProperty("id", "3");
        message.addProperty("username", "player01");
        server.table("messages").add(message);
        MainActivity a = start();
        Waits.until(() -> shown(RemindDialog.class).size() == 1);
        shown(RemindDialog.class).get(0).findViewById(R.id.remind_look).performClick();
        next(a, NotificationActivity.class);
    }

    @Test
    public void deviceIdComesFromThePhoneOrIsMadeOnceAndKept() {
        // With the permission granted, the id is the phone's device id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        start();
        assertEquals("860000000000001", MyApplication.imei);

        // When the permission is denied, the app starts the permission screen and makes its own
        // id; it stores that id under imeil and reads it back on the next launch once the static
        // is cleared.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MyApplication.imei = null;
        MainActivity a = start();
        assertEquals("me.weyye.hipermission.PermissionActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        String made = MyApplication.imei;
        assertNotEquals("860000000000001", made);
        assertEquals(made, SaveUserInfoManager.getInstance(app).get("imeil"));
        MyApplication.imei = null;
        start();
        assertEquals(made, MyApplication.imei);
    }
}
