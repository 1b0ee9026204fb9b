/*
 * Robolectric tests of the login screen against a stub server. They cover logging in, input
 * checks, registering with automatic login, a server that fails during registration, and restoring
 * a saved login when the application starts again. Every test starts logged out on a freshly
 * set-up LoginActivity. Background requests are awaited by polling for a toast, for the activity
 * finishing, or for the login flag.
 */
package com.zenvovio.box;

import android.content.Context;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.server.StubServer;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.UerAgreementActivity;
import com.zenvovio.box.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private StubServer server;
    private ActivityController<LoginActivity> screen;
    private LoginActivity login;

    @Before
    public void start() {
        server = Users.loggedOut();
        screen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = screen.get();
    }

    /**
     * Reads a whole URL as text. The delimiter \A matches only the start of input, so next()
     * returns the entire body; an empty body throws NoSuchElementException.
     */
    static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Clears earlier toasts first, so a toast with the same text from a previous step cannot
     * satisfy the wait.
     */
    private void toastAfter(int button, String toast) {
        ShadowToast.reset();
        login.findViewById(button).performClick();
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void logIn(String username, String password) {
        ((EditText) login.findViewById(R.id.login_et_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void logInWithUsernameAndPassword() {
        logIn("player01", "123456");
        Waits.until(login::isFinishing);
        // A successful login finishes the screen with result code 200.
        assertEquals(200, shadowOf(login).getResultCode());
        assertTrue(MyApplication.isLogined);
        assertEquals("1", MyApplication.id);
        assertEquals("星辰玩家", MyApplication.role);
        assertEquals("player01", login.getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", null));
        // Exactly one login must be recorded by the server.
        assertEquals(1, server.table("logins").size());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // The checks run in order: username, then password, then the server's answer for a wrong
        // password.
        toastAfter(R.id.login_btn_login, "请输入账号");
        ((EditText) login.findViewById(R.id.login_et_username)).setText("player01");
        toastAfter(R.id.login_btn_login, "请输入密码");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("654321");
        toastAfter(R.id.login_btn_login, "用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.isLogined);
    }

    /**
     * Fills the registration form; the et_yzm field holds the repeated password.
     */
    private void register(String username, String password, String again) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.et_yzm)).setText(again);
    }

    @Test
    public void registerThenLoggedInAutomatically() throws Exception {
        login.findViewById(R.id.login_btn_register).performClick();
        // The registration form exists only after switching to it, so the test waits for its
        // button.
        Waits.until(() -> login.findViewById(R.id.btn_register) != null);
        login.findViewById(R.id.tv_ageement).performClick();
        UerAgreementActivity agreement = Robolectric.buildActivity(UerAgreementActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) agreement.findViewById(R.id.wv_useragreement_navigation)).getLastLoadedUrl();
        assertEquals(HttpUrl.agreement_url, url);
        assertTrue(fetch(url).contains("用户协议"));

        register("newbie01", "pass1234", "pass1234");
        login.findViewById(R.id.btn_register).performClick();
        Waits.until(login::isFinishing);
        assertEquals(200, shadowOf(login).getResultCode());
        assertEquals("newbie01", MyApplication.username);
        // The server keeps the password exactly as sent, and the app's id must match the new
        // user's.
        assertEquals("pass1234", user(server, "newbie01").get("password").getAsString());
        assertEquals(MyApplication.id, user(server, "newbie01").get("id").getAsString());
    }

    @Test
    public void registrationEndsWhenTheFormIsRecreatedMeanwhile() {
        login.findViewById(R.id.login_btn_register).performClick();
        Waits.until(() -> login.findViewById(R.id.btn_register) != null);
        register("newbie01", "pass1234", "pass1234");
        login.findViewById(R.id.btn_register).performClick();
        // The activity is recreated while registration is in flight. The original instance held in
        // login must still log in and finish.
        screen.recreate();
        Waits.until(() -> MyApplication.isLogined && login.isFinishing());
        assertEquals("newbie01", MyApplication.username);
    }

    @Test
    public void registrationWhileTheServerIsDown() {
        login.findViewById(R.id.login_btn_register).performClick();
        Waits.until(() -> login.findViewById(R.id.btn_register) != null);
        register("newbie01", "pass1234", "pass1234");
        // With registration failing, the toast appears and no user is stored.
        server.down.add("user/GeneralReg");
        toastAfter(R.id.btn_register, "网络异常");
        assertNull(user(server, "newbie01"));
        server.down.clear();
        // With only login failing, the automatic login after registration must show the same toast
        // and leave the user logged out.
        server.down.add("user/login");
        toastAfter(R.id.btn_register, "网络异常");
        assertFalse(MyApplication.isLogined);
    }

    /**
     * Finds a stored user by username, or returns null when none matches.
     */
    private static JsonObject user(StubServer server, String username) {
        for (JsonElement e : server.table("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void registrationChecksAndATakenUsername() {
        login.findViewById(R.id.login_btn_register).performClick();
        Waits.until(() -> login.findViewById(R.id.btn_register) != null);
        register("newbie01", "pass1234", "pass1234");
        ((CheckBox) login.findViewById(R.id.check_know)).setChecked(false);
        toastAfter(R.id.btn_register, "请同意用户平台协议");
        ((CheckBox) login.findViewById(R.id.check_know)).setChecked(true);
        register("new01", "pass1234", "pass1234");
        // Five characters is too short for a username.
        toastAfter(R.id.btn_register, "账号只能由6到12位英文或数字组成");
        register("新玩家abcd", "pass1234", "pass1234");
        // Non-Latin characters fail the same username check.
        toastAfter(R.id.btn_register, "账号只能由6到12位英文或数字组成");
        register("newbie01", "pass12345678901", "pass12345678901");
        // Fifteen characters is too long for a password.
        toastAfter(R.id.btn_register, "密码只能由6到12位英文或数字组成");
        register("newbie01", "pass1234", "pass4321");
        toastAfter(R.id.btn_register, "请保证前后输入的密码一致");
        register("player01", "pass1234", "pass1234");
        // A username that is already taken is refused by the server, and no new user may be stored
        // by any step of this test.
        toastAfter(R.id.btn_register, "该用户名已被注册");
        assertNull(user(server, "newbie01"));
        assertFalse(MyApplication.isLogined);
    }

    @Test
    public void aSavedLoginIsRestoredWhenTheAppStartsAgainUntilLoggedOut() {
        logIn("player01", "123456");
        Waits.until(login::isFinishing);
        // Clears the in-memory login state so that running the application's onCreate again acts
        // like a fresh start that must restore it.
        MyApplication.isLogined = false;
        MyApplication.id = MyApplication.username = null;
        MyApplication.role = "";
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(MyApplication.isLogined);
        assertEquals("player01", MyApplication.username);
        assertEquals("1", MyApplication.id);
        assertEquals("星辰玩家", MyApplication.role);

        // After logout the saved login is gone, so a new start leaves the user logged out with an
        // empty username.
        MyApplication.logout();
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(MyApplication.isLogined);
        assertEquals("", MyApplication.username);
    }
}
