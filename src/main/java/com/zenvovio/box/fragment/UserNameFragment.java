/*
 * Registers a new account from a form with an account name and two password fields, then logs in
 * with the same credentials and stores the session. A click on the register button validates the
 * form and stops at the first failure with a toast. If every check passes, a background task sends
 * the registration, and on success doLogin sends a login request in a second task. The username
 * and password fields carry the submitted values from the click handler into both tasks. The eye
 * icon switches both password fields between hidden and visible together.
 */
package com.zenvovio.box.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.db.UserLoginInfoDao;
import com.zenvovio.box.db.notifyDBManager;
import com.zenvovio.box.domain.RealLoginResult;
import com.zenvovio.box.domain.RegisterResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.ui.UerAgreementActivity;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.RegisterDialogUtil;
import com.zenvovio.box.util.Util;

import java.util.regex.Pattern;

public class UserNameFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_pwdishow;
    private Button btn_register;
    private EditText et_username, et_password, et_yzm;
    private TextView tv_ageement;
    /**
     * Copied from the form on each register click and read later by both background tasks, so they
     * hold whatever was submitted by the most recent click.
     */
    private String username;
    /**
     * password holds the text of et_yzm and password2 that of et_password; only password is sent
     * to the server and saved, and password2 is used only for the match check.
     */
    private String password, password2;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_user_name, container, false);
        context = getActivity();
        initView();

        return fragment_view;
    }

    /**
     * False means both password fields use the hidden password input type; only the eye icon click
     * flips it.
     */
    private boolean is_pwdshow = false;//记录密码框选项

    /**
     * Looks up views in fragment_view, so it must run after onCreateView has inflated the layout;
     * the fragment itself handles clicks on the eye icon, the register button and the agreement
     * text.
     */
    private void initView() {
        iv_pwdishow = (ImageView) fragment_view.findViewById(R.id.iv_pwdishow);
        iv_pwdishow.setOnClickListener(this);
        btn_register = (Button) fragment_view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        et_username = (EditText) fragment_view.findViewById(R.id.et_username);
        et_password = (EditText) fragment_view.findViewById(R.id.et_pwd);
        et_yzm = (EditText) fragment_view.findViewById(R.id.et_yzm);
        tv_ageement = (TextView) fragment_view.findViewById(R.id.tv_ageement);
        tv_ageement.setOnClickListener(this);
        checkBox = (CheckBox) fragment_view.findViewById(R.id.check_know);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                username = et_username.getText().toString();
                password2 = et_password.getText().toString();
                password = et_yzm.getText().toString();
                Pattern regex = Pattern.compile("[\u4e00-\u9fa5]");
                // The checks run in this order and return at the first failure, so each click
                // shows at most one toast: agreement box, empty fields, account rules, password
                // rules, then the match.
                if (!checkBox.isChecked()){
                    Toast.makeText(context,"请同意用户平台协议",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(context, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a 5-character account fails the length test, and a 7-character account
                // containing one character from the range above fails the pattern test even though
                // its length is valid.
                if (username.length() < 6 || username.length() > 12 ||regex.matcher(username).find()) {
                    Toast.makeText(context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6 || password.length() > 12 ||regex.matcher(password).find()) {
                    Toast.makeText(context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(password2)){
                    Toast.makeText(context, "请保证前后输入的密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up while the request runs and is dismissed in onPostExecute
                // before the result is examined.
                RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                new AsyncTask<Void, Void, RegisterResult>() {

                    @Override
                    protected RegisterResult doInBackground(Void... params) {
                        // Runs off the main thread; the agent id from APPUtil is sent along with
                        // the account and password.
                        return GetDataImpl.getInstance(context).requestNormalRegisterUrl(username, password, APPUtil.getAgentId(context));
                    }

                    @Override
                    protected void onPostExecute(RegisterResult result) {
                        super.onPostExecute(result);
                        // Dismissal is guarded and any exception is only printed, so a failure to
                        // close the dialog does not stop the result handling below.
                        if(RegisterDialogUtil.isShowing()){
                            try {
                                RegisterDialogUtil.dismissDialog();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // A null result is reported as a network error, and nothing else happens.
                        if (result == null) {
                            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Status 1 means the account was created, so the dialog is shown again and
                        // the login runs with the same username and password; any other status
                        // shows the server's message from getB().
                        if(result.getA()==1)
                        {
                            RegisterDialogUtil.showDialog(context, "登陆中，请稍后...");
                            doLogin();
                        }else{
                            Toast.makeText(context,result.getB(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
            case R.id.iv_pwdishow:
                //改变密码是否可见
                if (iv_pwdishow != null) {
                    // Both fields switch together, and the icon is set to match the state being
                    // entered.
                    if (is_pwdshow) {
                        //隐藏密码
                        is_pwdshow = false;
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_close);
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable etable = et_password.getText();
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        Selection.setSelection(etable, etable.length());

                        et_yzm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        Editable etable2 = et_yzm.getText();
                        Selection.setSelection(etable2, etable2.length());
                    } else {
                        //显示密码
                        iv_pwdishow.setImageResource(R.mipmap.wancms_eye_open);
                        is_pwdshow = true;
                        // The visible state uses TYPE_TEXT_VARIATION_VISIBLE_PASSWORD on its own,
                        // without TYPE_CLASS_TEXT.
                        et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable etable = et_password.getText();
                        Selection.setSelection(etable, etable.length());

                        et_yzm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        Editable etable2 = et_yzm.getText();
                        Selection.setSelection(etable2, etable2.length());
                    }
                }
                break;
            case R.id.tv_ageement:
                // Opens the user agreement screen; the check box is left as it is.
                this.startActivity(new Intent(context, UerAgreementActivity.class));
                break;
        }
    }

    /**
     * Logs in with the username and password kept from the register click, then on success records
     * the session locally and closes the host activity with result code 200.
     */
    private void doLogin() {
        new AsyncTask<Void, Void, RealLoginResult>() {
            @Override
            protected RealLoginResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).requestLoginUrl(username, password, APPUtil.getAgentId(context));
            }

            @Override
            protected void onPostExecute(RealLoginResult result) {
                super.onPostExecute(result);
                if(RegisterDialogUtil.isShowing()){
                    try {
                        RegisterDialogUtil.dismissDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (result == null) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The status here is compared as the string "1", unlike the integer comparison on
                // the registration result.
                if (result.getA().equals("1")) {
                    // If the name returned by the server is already stored, the row for the local
                    // username is deleted before saving again; otherwise the pair is saved
                    // directly.
                    if (!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(result.getC().getUsername())) {
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);
                    } else {
                        UserLoginInfoDao.getInstance(context).deleteUserLoginByName(username);//删除
                        UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username, password);//再保存
                    }
                    
                    // The username is added to the notification store with 0 only when repeated()
                    // reports it absent, so repeated logins do not add it twice.
                    notifyDBManager notifyDBManager = new notifyDBManager(context);
                    if (!notifyDBManager.repeated(username)) {
                        notifyDBManager.add(username, 0);
                    }
                    // The session lives in static fields of MyApplication and is also persisted
                    // through Util.saveLogin with the flag "1", the id, the username and the
                    // nicename used as role.
                    MyApplication.username = username;
                    MyApplication.id = result.getC().getId();
                    MyApplication.isLogined = true;
                    MyApplication.role = result.getC().getNicename();
                    Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role);
                    Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                    // Result code 200 goes back to the activity that started the host, and the
                    // host then finishes.
                    context.setResult(200);
                        context.finish();
                }else{
                    Toast.makeText(context,result.getB(),Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


}
