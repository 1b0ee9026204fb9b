/*
 * Account security screen for the logged-in user: phone binding, password change, real-name check,
 * nickname and a QQ value kept only on the device. Each row tap in onClick opens a dialog whose
 * callback runs a request through GetDataImpl in an AsyncTask or through NetWork callbacks, then
 * updates labels or the shared MyApplication fields. isBinding fetches binding and verification
 * status into state and phoneNumber, which decide whether the phone row opens the bind dialog or
 * the change-binding dialog. It runs from onCreate, from onStart and after each bind or unbind
 * attempt so those fields follow the server. The QQ value lives in SharedPreferences under the
 * current username.
 */
package com.zenvovio.box.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.BindResult;
import com.zenvovio.box.domain.CancelBind;
import com.zenvovio.box.domain.CheckBindResult;
import com.zenvovio.box.domain.YzmResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.CountDownTimerUtils;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;
import com.zenvovio.box.view.BindDialog;
import com.zenvovio.box.view.WancmsDialog;

import okhttp3.Request;

public class SafeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_changePassword, rl_bind, rl_identity, rl_nickname,rl_QQ;
    private ImageView imageView;
    private TextView textView, tvPhone, tvIdentity, tvNickName, safe_QQ;
    /**
     * Starts at 0 until isBinding reports otherwise; 0 makes the phone row open the bind dialog,
     * any other value the change-binding dialog.
     */
    private int state = 0;
    /**
     * Bound number from the last successful isBinding, shown in the change-binding dialog; empty
     * before that.
     */
    private String phoneNumber = "";
    /**
     * The "SHARE_APP_TAG" file; keys are usernames, so each account on the device keeps its own QQ
     * value.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        APPUtil.settoolbar(getWindow(), this);
        safe_QQ=(TextView)findViewById(R.id.safe_QQ);
        preferences = getSharedPreferences("SHARE_APP_TAG",MODE_PRIVATE);
        // With no saved value for this username the label shows "未绑定".
        safe_QQ.setText(preferences.getString(MyApplication.username,"未绑定"));
        rl_bind = (RelativeLayout) findViewById(R.id.rl_bind);
        rl_bind.setOnClickListener(this);
        rl_changePassword = (RelativeLayout) findViewById(R.id.rl_changepassword);
        rl_changePassword.setOnClickListener(this);
        tvNickName = (TextView) findViewById(R.id.safe_nickname);
        // The nickname label comes from MyApplication.role, which the nickname dialog also updates
        // on success.
        tvNickName.setText(MyApplication.role);
        textView = (TextView) findViewById(R.id.navigation_title);
        textView.setText("安全中心");
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_nickname.setOnClickListener(this);
        rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        rl_identity.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.safe_phonebingding);
        tvIdentity = (TextView) findViewById(R.id.safe_bingding);
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
		rl_QQ=(RelativeLayout) findViewById(R.id.rl_QQ);
        rl_QQ.setOnClickListener(this);
        // The phone and verification labels keep their layout defaults until this check returns.
        isBinding();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			// QQBindDialog reports back through the QQbind callback; the value is shown and
			// written with commit, which saves synchronously before the callback returns.
			case R.id.rl_QQ:final QQBindDialog dialog=new QQBindDialog(SafeActivity.this, new QQbind() {
				@Override
				public void QQbindresult(String result) {
					safe_QQ.setText(result);
					preferences.edit().putString(MyApplication.username,result).commit();
				}
			});
				dialog.show();
				break;
            case R.id.rl_bind:
                // state holds the last isBinding result, so a tap before the first check returns
                // gets the bind dialog.
                if (state == 0) {
                    final BindDialog bindDialog = new BindDialog(this, 1);
                    bindDialog.setView(new EditText(this));
                    bindDialog.setCanceledOnTouchOutside(false);
                    bindDialog.show();
                    bindDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            bindDialog.dismiss();
                        }

                        @Override
                        public void doBind(final String phoneNub, final String num) {
                            // The bind request runs in doInBackground on a worker thread;
                            // onPostExecute is back on the UI thread for toasts and views.
                            new AsyncTask<Void, Void, BindResult>() {
                                @Override
                                protected BindResult doInBackground(Void... params) {
                                    return GetDataImpl.getInstance(SafeActivity.this).getBindingUrl(MyApplication.id, phoneNub, num);
                                }

                                @Override
                                protected void onPostExecute(BindResult bindResult) {
                                    super.onPostExecute(bindResult);
                                    // getA is compared as an int here, 1 meaning success; any
                                    // other value shows the server message from getB.
                                    if (bindResult.getA() == 1) {
                                        Toast.makeText(SafeActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SafeActivity.this, bindResult.getB(), Toast.LENGTH_SHORT).show();
                                    }
                                    LogUtils.e(bindResult.getB());
                                    // Re-checks status so a successful bind changes state and the
                                    // next tap opens the change-binding dialog.
                                    isBinding();
                                    bindDialog.dismiss();
                                }
                            }.execute();
                        }

                        @Override
                        public void getCode(String phoneNub, final Button btn_get_identifycode) {
                            // On success a 60000 ms countdown with 1000 ms ticks is started on the
                            // code button; on failure the server message is shown.
                            NetWork.getInstance().requestYzmUrl(phoneNub, "1", new OkHttpClientManager.ResultCallback<YzmResult>() {
                                @Override
                                public void onResponse(YzmResult response) {
                                    // getA is compared as a string in this result type.
                                    if (response.getA().equals("1")) {
                                        Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                        new CountDownTimerUtils(SafeActivity.this, btn_get_identifycode, 60000, 1000).start();
                                    } else {
                                        Toast.makeText(SafeActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {

                                }
                            });
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    LayoutInflater inflater = LayoutInflater.from(this);
                    final View view = inflater.inflate(R.layout.dialog_changebind, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    ((TextView) view.findViewById(R.id.dialog_phonenumber)).setText("当前绑定的手机：" + phoneNumber);
                    final EditText etyzm = (EditText) view.findViewById(R.id.dialog_yzm);
                    final Button tvSend = view.findViewById(R.id.dialog_send_yzm);

                    builder.create();
                    // builder.show builds and shows a dialog and returns it; the buttons below
                    // dismiss this returned instance.
                    final AlertDialog customAlert = builder.show();
                    view.findViewById(R.id.btn_cancel).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlert.dismiss();
                                }
                            });
                    view.findViewById(R.id.dialog_send_yzm).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Requests a code without passing a phone number; its
                                    // countdown runs on this dialog's send button.
                                    NetWork.getInstance().requestYzmbindUrl("7", new OkHttpClientManager.ResultCallback<YzmResult>() {
                                        @Override
                                        public void onResponse(YzmResult response) {
                                            if (response.getA().equals("1")) {
                                                Toast.makeText(SafeActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                                new CountDownTimerUtils(SafeActivity.this, tvSend, 60000, 1000).start();
                                            } else {
                                                Toast.makeText(SafeActivity.this, "修改失败：" + response.getB(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {

                                        }
                                    });
                                }
                            });
                    view.findViewById(R.id.dialog_determine)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new AsyncTask<Void, Void, CancelBind>() {

                                        @Override
                                        protected CancelBind doInBackground(Void... params) {
                                            // The typed code is trimmed before it is sent to
                                            // cancel the binding.
                                            return GetDataImpl.getInstance(SafeActivity.this).getcancelBindingUrl(etyzm.getText().toString().trim());
                                        }

                                        @Override
                                        protected void onPostExecute(CancelBind cancelBind) {
                                            super.onPostExecute(cancelBind);
                                            // The server message is shown whatever the outcome,
                                            // then isBinding re-reads status so state and
                                            // phoneNumber follow the change.
                                            Toast.makeText(SafeActivity.this, cancelBind.getB(), Toast.LENGTH_SHORT).show();
                                            isBinding();
                                            customAlert.dismiss();
                                        }
                                    }.execute();
                                }
                            });
                }
                break;


            case R.id.rl_changepassword:
                // Same BindDialog class as the bind flow, built with type 2; the two strings its
                // doBind receives go to setPassUrl together with the user id.
                final BindDialog changePasswordDialog = new BindDialog(this, 2);
                changePasswordDialog.setView(new EditText(this));
                changePasswordDialog.setCanceledOnTouchOutside(false);
                changePasswordDialog.show();
                changePasswordDialog.setClicklistener(new BindDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        changePasswordDialog.dismiss();
                    }

                    @Override
                    public void doBind(final String phoneNub, final String num) {
                        new AsyncTask<Void, Void, YzmResult>() {
                            @Override
                            protected YzmResult doInBackground(Void... params) {
                                return GetDataImpl.getInstance(SafeActivity.this).setPassUrl(phoneNub, num, MyApplication.id);
                            }

                            @Override
                            protected void onPostExecute(YzmResult setPassResult) {
                                super.onPostExecute(setPassResult);
                                // A null result ends here without any message.
                                if (setPassResult == null) return;
                                if (setPassResult.getA().equals("1")) {
                                    Toast.makeText(SafeActivity.this, setPassResult.getB() + "，请重新登陆", Toast.LENGTH_SHORT).show();
                                    // Success ends the session through MyApplication.logout right
                                    // after the toast asking the user to log in again.
                                    MyApplication.logout();
                                } else {
                                    Toast.makeText(SafeActivity.this, setPassResult.getB(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                        // The dialog closes as soon as the task starts, before the server replies;
                        // the outcome arrives only as a toast.
                        changePasswordDialog.dismiss();
                    }

                    @Override
                    public void getCode(String phoneNub, Button btn_get_identifycode) {
                    }
                });

                break;

            case R.id.rl_identity:
                // Both the identity and nickname rows send a logged-out user to LoginActivity
                // instead.
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, AuthenticationActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_nickname:
                if (MyApplication.isLogined) {
                    final WancmsDialog nickNameDialog = new WancmsDialog(context, null, 2);
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft
                    // keyboard so its text field can be typed into.
                    nickNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    nickNameDialog.setView(new EditText(context));
                    nickNameDialog.setCanceledOnTouchOutside(false);
                    nickNameDialog.show();
                    nickNameDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            nickNameDialog.dismiss();
                            nickNameDialog.hintKeyboard();
                        }

                        @Override
                        public void doBind(final String result) {
                            new AsyncTask<Void, Void, YzmResult>() {
                                @Override
                                protected YzmResult doInBackground(Void... params) {
                                    return GetDataImpl.getInstance(context).getChangeNameUrl(MyApplication.id, result);
                                }

                                @Override
                                protected void onPostExecute(YzmResult changeNameResult) {
                                    super.onPostExecute(changeNameResult);
                                    // On success the new name goes to three places: the label,
                                    // MyApplication.role and local storage through
                                    // Util.savenichen.
                                    if (changeNameResult.getA().equals("1")) {
                                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                                        tvNickName.setText(result);
                                        MyApplication.role = result;
                                        Util.savenichen(context, result);
                                    } else {
                                        Toast.makeText(context, changeNameResult.getB(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                            // Closes and hides the keyboard at once; the label changes only when
                            // the reply confirms success.
                            nickNameDialog.dismiss();
                            nickNameDialog.hintKeyboard();
                        }
                    });
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.tv_back:
                finish();

                break;
        }
    }

    /**
     * 检查是否绑定/身份是否认证
     */
  public   void isBinding() {
        // Fetches in the background and updates fields and labels on the UI thread.
        new AsyncTask<Void, Void, CheckBindResult>() {
            @Override
            protected CheckBindResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(SafeActivity.this).getcheckBindingUrl();
            }

            @Override
            protected void onPostExecute(CheckBindResult checkBindResult) {
                super.onPostExecute(checkBindResult);
                // A result without getA leaves every field unchanged.
                if (checkBindResult.getA() == null) return;
                // Only "1" updates anything; other codes keep the previous state, phoneNumber and
                // labels.
                if (checkBindResult.getA().equals("1")) {
                    state = checkBindResult.getC().getState();
                    phoneNumber = checkBindResult.getC().getPhoneNumber();
                    tvPhone.setText(checkBindResult.getC().getPhoneNumber());
                    // A check value of 0 shows not verified; any other value shows verified.
                    if (checkBindResult.getC().getCheck() == 0) {
                        tvIdentity.setText("未认证");
                    } else {
                        tvIdentity.setText("已认证");
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isBinding();
    }
	
 /**
  * Callback QQBindDialog uses to hand the entered value back to this screen.
  */
 public  interface     QQbind {
	   void  QQbindresult(String result);
   }
}
