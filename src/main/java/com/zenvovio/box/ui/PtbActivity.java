/*
 * Shows the platform-coin balance and tops it up through Alipay. The balance is fetched on create
 * and again after a successful payment. Tapping the Alipay button sends the typed amount to order,
 * which posts an order to the server. A code "1" answer carries the order string that payTask
 * hands to the Alipay SDK on a worker thread, and the outcome is reported back on the main thread.
 */
package com.zenvovio.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CheckPtbResult;
import com.zenvovio.box.domain.ResultCode;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 我的钱包：平台币余额，支付宝充值平台币。
 */
public class PtbActivity extends BaseActivity {

    private TextView tv_balance;
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptb);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "我的钱包");
        tv_balance = (TextView) findViewById(R.id.ptb_tv_balance);
        et_money = (EditText) findViewById(R.id.ptb_et_money);
        findViewById(R.id.ptb_btn_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is sent as typed after trimming; only an empty field is rejected
                // here.
                String money = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                order(money);
            }
        });
        getPtb();
    }

    /**
     * 平台币余额
     */
    private void getPtb() {
        new AsyncTask<Void, Void, CheckPtbResult>() {
            @Override
            protected CheckPtbResult doInBackground(Void... params) {
                // The balance is looked up by username, so MyApplication.username must already be
                // set.
                return GetDataImpl.getInstance(context).getptbGold(MyApplication.username);
            }

            @Override
            protected void onPostExecute(CheckPtbResult result) {
                super.onPostExecute(result);
                // On failure or a missing c the previous balance text stays.
                if (result != null && result.getC() != null) {
                    tv_balance.setText("平台币：" + result.getC().getMoney());
                }
            }
        }.execute();
    }

    /**
     * 下单：code "1" 时 data 是交给支付宝的订单串。
     */
    private void order(String money) {
        // LinkedHashMap keeps the parameters in insertion order for the posted form.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", MyApplication.username);
        params.put("amount", money);
        // The order id is "yx" followed by the current time in milliseconds, for example "yx" and
        // then 13 digits.
        params.put("orderid", "yx" + System.currentTimeMillis());
        params.put("cpsId", APPUtil.getAgentId(context));
        params.put("appid", MyApplication.appId);
        OkHttpClientManager.postAsyn(HttpUrl.PTB_ZFB_URL, new OkHttpClientManager.ResultCallback<ResultCode>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResultCode response) {
                if (response != null && "1".equals(response.code)) {
                    payTask(response.data);
                } else {
                    // Falls back to 下单失败 when there is no answer or the answer has no message.
                    Toast.makeText(context, response == null || response.msg == null ? "下单失败" : response.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    private void payTask(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument true lets the SDK show its own loading view; the returned
                // map carries resultStatus among its keys.
                final Map<String, String> result = new PayTask(PtbActivity.this).payV2(orderInfo, true);
                // Switches back to the main thread for the toast and for getPtb, whose result
                // updates the balance view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 is Alipay's success status; any other status, a cancel included, is
                        // reported as a failure here.
                        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            getPtb();
                        } else {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
