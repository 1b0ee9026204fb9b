/*
 * Covers the account-security screen: binding and unbinding a phone with SMS codes, changing the
 * password, and setting the nickname, QQ number and real-name verification. Before each test,
 * start logs in, opens SafeActivity and waits until the verification row shows 未认证, so every test
 * begins from a loaded screen. open clicks a row and returns ShadowDialog's latest dialog, and
 * click presses a button and waits for the expected toast. SMS codes are read back from the
 * server's "sms" table, so code must run after a send click has added a row. Calling stop and then
 * start on the controller makes the screen read the server again.
 */
package com.zenvovio.box;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.AuthenticationActivity;
import com.zenvovio.box.ui.SafeActivity;
import com.zenvovio.box.util.MyApplication;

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
public class AccountSafeTest {
    private StubServer server;
    /**
     * The controller is kept so that tests can call stop().start() to make the screen reload after
     * the data changes.
     */
    private ActivityController<SafeActivity> safe;

    @Before
    public void start() {
        server = Users.loggedIn();
        safe = Robolectric.buildActivity(SafeActivity.class).setup();
        // Every test starts from the unverified real-name state.
        Waits.until(() -> text(safe.get().findViewById(R.id.safe_bingding)).equals("未认证"));
    }

    /**
     * Takes Object so that findViewById results can be passed without a cast at each call site.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private JsonObject user() {
        return server.table("users").get(0).getAsJsonObject();
    }

    /** The last SMS code the stand-in sent. */
    private String code() {
        // Throws if no code has been sent yet, because the index would then be -1.
        JsonArray sms = server.table("sms");
        return sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    /**
     * Takes the latest dialog, so this relies on the row click showing its dialog straight away;
     * if the row shows none, an older dialog comes back.
     */
    private Dialog open(int row) {
        safe.get().findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int button, String toast) {
        ShadowToast.reset();
        dialog.findViewById(button).performClick();
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A wrong attempt types "000000", which has to differ from the code the server sent. After a
     * send, the get-code button must show a countdown ending in 秒后重新获取.
     */
    private void bindWithCode(String phone, boolean right) {
        Dialog bind = open(R.id.rl_bind);
        ((EditText) bind.findViewById(R.id.bind_et_phone)).setText(phone);
        click(bind, R.id.bind_btn_getcode, "获取验证码成功");
        assertTrue(text(bind.findViewById(R.id.bind_btn_getcode)).endsWith("秒后重新获取"));
        ((EditText) bind.findViewById(R.id.bind_et_code)).setText(right ? code() : "000000");
        click(bind, R.id.bind_btn_sure, right ? "绑定成功" : "验证码错误");
    }

    @Test
    public void bindAndUnbindAPhoneWithSmsCodes() {
        bindWithCode("13800138000", true);
        // The phone shows on screen only after the bind reply is handled, so the test waits for
        // it.
        Waits.until(() -> text(safe.get().findViewById(R.id.safe_phonebingding)).equals("13800138000"));
        assertEquals("13800138000", user().get("phone").getAsString());

        // Once a phone is bound, the same row opens the unbind dialog, which shows the bound
        // number.
        Dialog unbind = open(R.id.rl_bind);
        assertEquals("当前绑定的手机：13800138000", text(unbind.findViewById(R.id.dialog_phonenumber)));
        click(unbind, R.id.dialog_send_yzm, "获取验证码成功");
        ((EditText) unbind.findViewById(R.id.dialog_yzm)).setText(code());
        click(unbind, R.id.dialog_determine, "解绑成功");
        Waits.until(() -> text(safe.get().findViewById(R.id.safe_phonebingding)).isEmpty());
        assertEquals("", user().get("phone").getAsString());
    }

    @Test
    public void wrongSmsCodesAreRefused() {
        bindWithCode("13800138000", false);
        assertEquals("", user().get("phone").getAsString());
        // The phone is written straight into the users row, and the stop/start cycle makes the
        // screen pick it up so the row opens the unbind dialog.
        user().addProperty("phone", "13800138000");
        safe.stop().start();
        Waits.until(() -> text(safe.get().findViewById(R.id.safe_phonebingding)).equals("13800138000"));
        Dialog unbind = open(R.id.rl_bind);
        click(unbind, R.id.dialog_send_yzm, "获取验证码成功");
        ((EditText) unbind.findViewById(R.id.dialog_yzm)).setText("000000");
        click(unbind, R.id.dialog_determine, "验证码错误");
        // A wrong code leaves the bound phone unchanged.
        assertEquals("13800138000", user().get("phone").getAsString());
    }

    @Test
    public void changePasswordThenLoggedOut() {
        // This dialog reuses the bind_et_phone and bind_et_code ids for the old and new password;
        // the wrong old password 654321 is refused with 原密码错误.
        Dialog dialog = open(R.id.rl_changepassword);
        ((EditText) dialog.findViewById(R.id.bind_et_phone)).setText("654321");
        ((EditText) dialog.findViewById(R.id.bind_et_code)).setText("abc12345");
        click(dialog, R.id.bind_btn_sure, "原密码错误");
        dialog = open(R.id.rl_changepassword);
        ((EditText) dialog.findViewById(R.id.bind_et_phone)).setText("123456");
        ((EditText) dialog.findViewById(R.id.bind_et_code)).setText("abc12345");
        // The right old password stores the new one and also clears MyApplication.isLogined.
        click(dialog, R.id.bind_btn_sure, "修改成功，请重新登陆");
        assertEquals("abc12345", user().get("password").getAsString());
        assertFalse(MyApplication.isLogined);
    }

    @Test
    public void nicknameQqAndRealName() {
        // A nickname change reaches four places: the screen, MyApplication.role, the users row's
        // nicename, and "role" in the "login" preferences.
        Dialog name = open(R.id.rl_nickname);
        ((EditText) name.findViewById(R.id.wancms_et_input)).setText("新昵称");
        click(name, R.id.wancms_btn_sure, "修改成功");
        assertEquals("新昵称", text(safe.get().findViewById(R.id.safe_nickname)));
        assertEquals("新昵称", MyApplication.role);
        assertEquals("新昵称", user().get("nicename").getAsString());
        assertEquals("新昵称", safe.get().getSharedPreferences("login", Context.MODE_PRIVATE).getString("role", null));

        Dialog qq = open(R.id.rl_QQ);
        ((EditText) qq.findViewById(R.id.qq_et_number)).setText("10001");
        // The assertions follow the click with no wait, so the QQ number is saved at once, under
        // the username key in SHARE_APP_TAG preferences.
        qq.findViewById(R.id.qq_btn_sure).performClick();
        assertEquals("10001", text(safe.get().findViewById(R.id.safe_QQ)));
        assertEquals("10001", safe.get().getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).getString("player01", null));

        safe.get().findViewById(R.id.rl_identity).performClick();
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class,
                shadowOf(safe.get()).getNextStartedActivity()).setup().get();
        ((EditText) auth.findViewById(R.id.auth_et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.auth_et_idcard)).setText("1101011990");
        // A 10-digit ID number fails the format check with 身份证号格式错误, while an 18-character one
        // ending in X is accepted.
        ShadowToast.reset();
        auth.findViewById(R.id.auth_btn_submit).performClick();
        Waits.until(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) auth.findViewById(R.id.auth_et_idcard)).setText("11010119900101123X");
        auth.findViewById(R.id.auth_btn_submit).performClick();
        Waits.until(() -> text(auth.findViewById(R.id.auth_tv_state)).equals("已认证"));
        // The security screen shows 已认证 only after it reloads through stop/start.
        safe.stop().start();
        Waits.until(() -> text(safe.get().findViewById(R.id.safe_bingding)).equals("已认证"));
    }
}
