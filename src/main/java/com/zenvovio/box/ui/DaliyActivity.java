/*
 * Daily sign-in screen: it shows the user's name and points, and a button that signs in for the
 * day. On opening it loads the score, and it checks the sign log for MyApplication.id; if today is
 * already checked, it marks the button and refreshes the score. Pressing the button sends the sign
 * request, shows the server's message, and on success marks the button and reloads the score. The
 * score requests store the value in MyApplication.score and show it in the score view.
 */
package com.zenvovio.box.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.GoldCoinResult;
import com.zenvovio.box.domain.SignLogResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;

import okhttp3.Request;

/**
 * 签到界面
 */
public class DaliyActivity extends BaseActivity {
    //所有全局变量
    private Button daliy_btn;
    /**
     * The name, points and coin views. The points view is bound to daliy_tv_integral.
     */
    private TextView daliy_tv_username, daliy_tv_score, daliy_tv_goldcoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daliy);
        initView();
        //初始化标题栏
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "日常签到");
    }

    private void initView() {
        daliy_btn = (Button) findViewById(R.id.daliy_btn);
        daliy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        daliy_tv_username = (TextView) findViewById(R.id.daliy_tv_username);
        daliy_tv_score = (TextView) findViewById(R.id.daliy_tv_integral);
        daliy_tv_goldcoin = (TextView) findViewById(R.id.daliy_tv_goldcoins);
        //设置用户名
        daliy_tv_username.setText(MyApplication.username);
        daliy_tv_username.setText(MyApplication.username);
        daliy_tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user's tap does nothing. Otherwise the tap opens LoginActivity.
                if (MyApplication.isLogined) {
                } else {
                    Intent intent = new Intent(DaliyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //获取积分
        getMallScore();
        //获取日志状态
        NetWork.getInstance().getSignLogUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<SignLogResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(SignLogResult response) {
                // A missing status code ends the handler without changing the button.
                if (response.getA() == null) {
                    return;
                }
                // The button is marked only when the request succeeded and is_check is "1".
                if (response.getA().equals("1") && response.getC().getIs_check().equals("1")) {
                    // The text change is posted to the button's view queue rather than set inside
                    // the callback directly.
                    daliy_btn.post(new Runnable() {
                        @Override
                        public void run() {
                            daliy_btn.setText("已签到");
                        }
                    });
                    getMallScore();
                }
            }
        });
    }

    private void initData() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                // Signs in the user held in MyApplication.id. The server's B message is shown as a
                // toast whether or not the sign-in succeeded.
                return GetDataImpl.getInstance(context).getSignUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                if (result.getA().equals("1")) {
                    Util.toast(context, result.getB());
                    daliy_btn.post(new Runnable() {
                        @Override
                        public void run() {
                            daliy_btn.setText("已签到");
                        }
                    });
                    getMallScore();
                } else {
                    Util.toast(context, result.getB());
                }
            }
        }.execute();
    }

    private void getMallScore() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(DaliyActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                // MyApplication.score is updated only on success, but the view shows C in every
                // case.
                if (result.getA().equals("1")) {
                    MyApplication.score = result.getC();
                }
                daliy_tv_score.setText(result.getC());
            }
        }.execute();
    }

    /**
     * Loads the gold coin result. A null result is ignored, and on success its score is written
     * into the points view.
     */
    private void getCoin() {
        new AsyncTask<Void, Void, GoldCoinResult>() {
            @Override
            protected GoldCoinResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(DaliyActivity.this).getCoinUrl();
            }

            @Override
            protected void onPostExecute(GoldCoinResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }
                if (result.getA().equals("1")) {
                    daliy_tv_score.setText(result.getC().getscore());
                }
                // Logs the status code and message of every non-null result.
                LogUtils.e("A:" + result.getA() + " B:" + result.getB());
            }
        }.execute();
    }

}
