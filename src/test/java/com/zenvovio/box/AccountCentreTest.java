/*
 * Robolectric tests of the main activity's my-page tab. They cover the logged-in profile and
 * balances, where each entry leads, the login gate when logged out, and changing the avatar from
 * the album or camera through a stub server. They also check start-up while the balance call
 * fails, logging out from the settings, and the group-join link. Each test sets the login state
 * first, then opens the tab with userCentre. Results that arrive in the background are polled for
 * with Waits.until.
 */
package com.zenvovio.box;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.CoinExchangeActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.PtbActivity;
import com.zenvovio.box.ui.SafeActivity;
import com.zenvovio.box.ui.SettingActivity;
import com.zenvovio.box.ui.VIPActivity;
import com.zenvovio.box.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private ActivityController<MainActivity> main;

    /** The my-page tab of the app. */
    private void userCentre() {
        // setup() runs the activity through create, start and resume before the tab button is
        // clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_rb5).performClick();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /**
     * Clicks an entry and returns the class of the activity it started. getNextStartedActivity
     * consumes the intent, so each call sees only what this click started; if nothing was started,
     * it returns null and the test fails.
     */
    private Class<?> open(int entry) throws ClassNotFoundException {
        main.get().findViewById(entry).performClick();
        return Class.forName(shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCentreShowsTheLoggedInUserAndOpensEachEntry() throws Exception {
        Users.loggedIn();
        userCentre();
        // Balances load in the background, so the test waits for both values before checking the
        // rest of the profile.
        Waits.until(() -> text(R.id.ptb_text).equals("100") && text(R.id.jb_text).equals("50"));
        assertEquals("星辰玩家", text(R.id.nick_name_text));
        assertEquals("用户名:player01", text(R.id.user_name_text));
        ImageView badge = main.get().findViewById(R.id.vip_logo);
        // The VIP badge is also filled in asynchronously and is identified by the drawable
        // resource it was created from.
        Waits.until(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.vip_logo_2);
        assertEquals(PtbActivity.class, open(R.id.my_ptb_parent));
        assertEquals(CoinExchangeActivity.class, open(R.id.my_jb_parent));
        assertEquals(VIPActivity.class, open(R.id.iv_vip));
        assertEquals(SafeActivity.class, open(R.id.account_safe_parent));
        // Both account entries are expected to open SafeActivity.
        assertEquals(SafeActivity.class, open(R.id.account_parent));
        assertEquals(SettingActivity.class, open(R.id.setting_parent));
    }

    @Test
    public void loggedOutEntriesGoThroughTheLoginGate() throws Exception {
        Users.loggedOut();
        userCentre();
        assertEquals("点击立即登录", text(R.id.nick_name_text));
        assertEquals(View.GONE, main.get().findViewById(R.id.vip_logo).getVisibility());
        // Every listed entry, the avatar included, must send a logged-out user to LoginActivity.
        for (int entry : new int[]{R.id.my_ptb_parent, R.id.my_jb_parent, R.id.iv_vip, R.id.account_safe_parent,
                R.id.account_parent, R.id.my_gift_parent, R.id.notification_parent, R.id.hdmx_parent,
                R.id.task_center_parent, R.id.user_iv_icon}) {
            assertEquals(LoginActivity.class, open(entry));
        }
    }

    @Test
    public void changeAvatarFromTheAlbumAfterGrantingStorageOrTheCamera() throws Exception {
        StubServer server = Users.loggedIn();
        userCentre();
        main.get().findViewById(R.id.user_iv_icon).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.album).performClick();
        // Robolectric shows no permission prompt, so the test reads the request, grants the
        // permission on the application, and delivers the result to the activity by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/1");
        // Makes the content resolver return a real picture for this uri when the app reads the
        // picked image.
        shadowOf(main.get().getContentResolver()).registerInputStreamSupplier(picture, () -> StubServer.class.getResourceAsStream("/img.png"));
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Waits.until(() -> MyApplication.headimgurl != null);
        // The stub server stores the URL with a {server} placeholder, which is replaced with its
        // base to get the value the app holds.
        String url = server.table("users").get(0).getAsJsonObject().get("headimgurl").getAsString();
        assertEquals(url.replace("{server}", server.base), MyApplication.headimgurl);
        assertTrue(server.table("avatars").get(0).getAsJsonObject().get("data").getAsString().length() > 0);
        // The new avatar URL must also be saved in the "login" preferences, not only in memory.
        assertEquals(MyApplication.headimgurl, main.get().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("headimgurl", null));

        main.get().findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        Intent camera = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data in the test, so a picture is placed as temporary_camera.jpeg
        // under external storage before RESULT_OK arrives with a null intent.
        Files.copy(StubServer.class.getResourceAsStream("/img.png"),
                new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg").toPath(), REPLACE_EXISTING);
        shadowOf(main.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // A second upload must reach the server, and the URL must change to the one ending in
        // 1-2.jpeg.
        Waits.until(() -> server.table("avatars").size() == 2 && MyApplication.headimgurl.endsWith("1-2.jpeg"));
    }

    /** Real decoding, so that an empty or unreadable file gives no picture. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void aCancelledCameraOrAnUnreadablePictureUploadsNothing() {
        // Granting the storage permission up front lets each album pick go straight to the picker
        // without a request.
        StubServer server = Users.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        userCentre();
        main.get().findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shooting).performClick();
        // A cancelled camera result must not upload anything.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Bytes that are not an image are picked first. Only the real picture after them may
        // upload, which is why the first URL must end in 1-1.jpeg.
        pick("content://media/external/file/2", () -> new ByteArrayInputStream("note".getBytes()));
        pick("content://media/external/images/1", () -> StubServer.class.getResourceAsStream("/img.png"));
        Waits.until(() -> MyApplication.headimgurl != null);
        assertTrue(MyApplication.headimgurl.endsWith("1-1.jpeg"));
        // Checks that no toast with exactly the text 失败 appeared.
        assertFalse(ShadowToast.showedToast("失败"));
    }

    /**
     * Opens the avatar chooser, picks the album, serves content for uri, and returns it as the
     * picked item.
     */
    private void pick(String uri, Supplier<InputStream> content) {
        main.get().findViewById(R.id.user_iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        shadowOf(main.get().getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), content);
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void userCentreStartsWhileTheBalanceCannotBeHad() {
        StubServer server = Users.loggedIn();
        // Makes the stub server fail the balance call, so the user centre has to start without it.
        server.down.add("user/get_money");
        userCentre();
        // AsyncTask runs its tasks one by one: this one ends after the user centre's.
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                // Runs only after every earlier queued AsyncTask has finished, which gives the
                // test a point at which the user centre's own task is done.
                done.set(true);
            }
        }.execute();
        Waits.until(done::get);
        assertEquals("星辰玩家", text(R.id.nick_name_text));
    }

    @Test
    public void logOutInTheSettings() {
        Users.loggedIn();
        userCentre();
        main.get().findViewById(R.id.setting_parent).performClick();
        // SettingActivity is built from the intent the settings entry started, so it receives
        // exactly what the main activity sent.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.setting_btn_logout).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(MyApplication.isLogined);
        // Pausing and resuming the main activity makes it show the logged-out state again.
        main.pause().resume();
        assertEquals("点击立即登录", text(R.id.nick_name_text));
    }

    @Test
    public void joinThePlayersQqGroup() {
        Users.loggedOut();
        userCentre();
        main.get().findViewById(R.id.qq_qun_parent).performClick();
        Intent link = shadowOf(main.get()).getNextStartedActivity();
        // The first click must start a view intent whose data starts with the group-join scheme.
        assertTrue(link.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // With activity checking on, starting an intent that nothing resolves throws. The second
        // click therefore reaches the app's fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.get().findViewById(R.id.qq_qun_parent).performClick();
        assertEquals("暂时无法加入该群", ShadowToast.getTextOfLatestToast());
    }
}
