/*
 * Logs a user in with name and password, or swaps the form for the registration fragment. onClick
 * checks both fields and stores them in the username and password fields, which doLogin's
 * background task then reads; the request runs off the main thread and its answer is handled back
 * on it. On success the credentials are saved on the device, the user is added to the notify table
 * once, the MyApplication login fields and the saved login are set, and the activity returns 200
 * to its caller.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.db.UserLoginInfoDao;
import com.zenvovio.box.db.notifyDBManager;
import com.zenvovio.box.domain.RealLoginResult;
import com.zenvovio.box.fragment.UserNameFragment;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;

/**
 * 登录界面：账号密码登录，注册按钮换成 UserNameFragment 注册表单。
 * A successful login answers 200 and closes, as the register form does.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_username, et_password;
    /**
     * Copied from the inputs on each login tap and read by doLogin's background task, so they must
     * be set before doLogin runs.
     */
    private String username, password;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "登录");
        et_username = (EditText) findViewById(R.id.login_et_username);
        et_password = (EditText) findViewById(R.id.login_et_pwd);
        findViewById(R.id.login_btn_login).setOnClickListener(this);
        findViewById(R.id.login_btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // Only the name is trimmed; the password is sent exactly as typed, spaces
                // included.
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                doLogin();
                break;
            case R.id.login_btn_register:
                //注册：表单换成 UserNameFragment
                findViewById(R.id.login_ll_form).setVisibility(View.GONE);
                findViewById(R.id.login_fl_register).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.navigation_title)).setText("注册");
                // The fragment is added only while the container is empty, so repeated taps do not
                // stack several forms.
                if (getSupportFragmentManager().findFragmentById(R.id.login_fl_register) == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.login_fl_register, new UserNameFragment()).commit();
                }
                break;
        }
    }

    private void doLogin() {
        new AsyncTask<Void, Void, RealLoginResult>() {
            @Override
            protected RealLoginResult doInBackground(Void... params) {
                // Runs on a background thread; a null result is treated as a network failure
                // below.
                return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // a equal to "1" is success; any other value shows the server's message in b and
                // keeps the screen open.
                if (!"1".equals(result.getA())) {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same login state as UserNameFragment sets after its automatic login.
                UserLoginInfoDao dao = UserLoginInfoDao.getInstance(context);
                // Any saved entry for this name is deleted first, so one entry remains, holding
                // the new password.
                if (dao.findUserLoginInfoByName(username)) {
                    dao.deleteUserLoginByName(username);
                }
                dao.saveUserLoginInfo(username, password);
                notifyDBManager notifyDBManager = new notifyDBManager(context);
                // Adds the name with 0 only when it is absent, so logging in again does not
                // duplicate it.
                if (!notifyDBManager.repeated(username)) {
                    notifyDBManager.add(username, 0);
                }
                MyApplication.username = username;
                // A success answer is expected to carry c with the id, nickname and avatar URL.
                MyApplication.id = result.getC().getId();
                MyApplication.isLogined = true;
                MyApplication.role = result.getC().getNicename();
                MyApplication.headimgurl = result.getC().getHeadimgurl();
                // Stores the same values as the fields just set, with "1" as the login flag.
                Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role, MyApplication.headimgurl);
                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                // Result code 200 tells a caller that started this for a result that the login
                // succeeded.
                setResult(200);
                finish();
            }
        }.execute();
    }
}
