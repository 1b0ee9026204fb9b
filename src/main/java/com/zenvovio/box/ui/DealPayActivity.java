/*
 * Shows a purchase screen for one deal item that callers describe through string intent extras.
 * The user picks one of two payment channels and presses pay. The app's server is then asked for
 * an order, and its reply goes to the matching payment SDK. The field payWay is set by the two
 * check images and read on the pay click, and orderid is regenerated on every pay click. WeChat
 * replies are parsed from JSON into a PayReq. Alipay replies are handed to PayTask on a worker
 * thread, whose result map returns to mHandler on the main thread for the final toast.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.ResultCode;
import com.zenvovio.box.domain.WeChatPayBean;
import com.zenvovio.box.fragment.DialogDealBuyNotice;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DealPayActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Payment channel codes, passed unchanged to the server as the first argument of both charge
     * calls. PAYWAY_ZFB selects the Alipay branch of the pay click and PAYWAY_WX the WeChat
     * branch.
     */
    private static final String PAYWAY_WX = "wx";
    private static final String PAYWAY_ZFB = "zfb";
    private static final int RQF_PAY = 1000;

    private ImageView imageLeft;
    private TextView activityTitle;
    private TextView textTitle;
    private TextView textGameName;
    private TextView textPrice;
    private ImageView imageGame;
    private ImageView imageZfbCheck;
    private ImageView imageWXCheck;
    private Button btnPay;

    /**
     * Intent extra keys read by getData with getStringExtra, so each value must be stored as a
     * String. An absent key leaves its field null.
     */
    public static final String DEAL_ID = "DEAL_ID";
    public static final String DEAL_PIC = "DEAL_PIC";
    public static final String DEAL_GAMENAME = "DEAL_GAMENAME";
    public static final String DEAL_DESC = "DEAL_DESC";
    public static final String DEAL_TITLE = "DEAL_TITLE";
    public static final String DEAL_PRICE = "DEAL_PRICE";

    private String dealId;
    private String dealPic;
    private String dealGameName;
    private String dealDesc;
    private String dealTitle;
    private String dealPrice;

    /**
     * Starts on the Alipay channel, so pressing pay before touching either check image takes the
     * Alipay branch.
     */
    private String payWay = PAYWAY_ZFB;
    /**
     * Built by getOutTradeNo just before each server request and read inside the background task
     * of that request.
     */
    private String orderid;
    private JSONObject payDate;

    private IWXAPI WXapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_pay);
        APPUtil.settoolbar(getWindow(), this);
        // Must run before intiViews, which fills the title, name, price and image views from the
        // fields set here.
        getData(getIntent());
        intiViews();
        // Shown on every call to onCreate, including when the activity is recreated.
        DialogDealBuyNotice.showDialog(getSupportFragmentManager());
    }

    private void getData(Intent intent){
        dealId = intent.getStringExtra(DEAL_ID);
        dealPic = intent.getStringExtra(DEAL_PIC);
        dealGameName = intent.getStringExtra(DEAL_GAMENAME);
        dealTitle = intent.getStringExtra(DEAL_TITLE);
        dealDesc = intent.getStringExtra(DEAL_DESC);
        dealPrice = intent.getStringExtra(DEAL_PRICE);
    }

    private void intiViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("购买商品");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);
        TextView textTime = (TextView) findViewById(R.id.text_deal_time);
        textTime.setText("商品信息");
        imageGame = (ImageView) findViewById(R.id.image_deal);
        textTitle = (TextView) findViewById(R.id.text_deal_title);
        textGameName = (TextView) findViewById(R.id.text_deal_game_name);
        textPrice = (TextView) findViewById(R.id.text_deal_price);
        Glide.with(this).load(dealPic).into(imageGame);
        textTitle.setText(dealTitle);
        textGameName.setText(dealGameName);
        textPrice.setText(dealPrice);

        imageZfbCheck = (ImageView) findViewById(R.id.image_zfb_check);
        imageWXCheck = (ImageView) findViewById(R.id.image_wx_check);
        imageZfbCheck.setOnClickListener(this);
        imageWXCheck.setOnClickListener(this);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two check images act as a radio pair: the pressed one gets deal_check1 and the other
        // gets deal_check2, while payWay records the choice.
        switch (v.getId()){
            case R.id.image_zfb_check:
                payWay = PAYWAY_ZFB;
                imageZfbCheck.setImageResource(R.mipmap.deal_check1);
                imageWXCheck.setImageResource(R.mipmap.deal_check2);
                break;
            case R.id.image_wx_check:
                payWay = PAYWAY_WX;
                imageZfbCheck.setImageResource(R.mipmap.deal_check2);
                imageWXCheck.setImageResource(R.mipmap.deal_check1);
                break;
            case R.id.toolbar_image_left:
                this.finish();
                break;
            case R.id.btn_pay:
                // Both branches build a fresh order id, so pressing pay twice sends two different
                // ids to the server.
                if (payWay.equals(PAYWAY_WX)) {
                    orderid = getOutTradeNo();
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            return GetDataImpl.getInstance(DealPayActivity.this).chargeWXDeal(payWay, dealPrice, MyApplication.username,
                                orderid, APPUtil.getAgentId(DealPayActivity.this), dealTitle, dealDesc, dealId);
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            // Only code "1" counts as success. A null result means no usable reply
                            // and gets the fixed local-error text instead of a server message.
                            if (result == null || !result.code.equals("1")) {
                                String msg = result == null ? "微信本地服务器错误！" : result.msg;
                                Toast.makeText(context, msg + "????", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // The reply data must be a JSON object with all seven keys
                                    // read below. Any missing key throws JSONException, which
                                    // shows the failure toast and sends no payment request.
                                    JSONObject object = new JSONObject(result.data);
                                    WeChatPayBean weChatPayBean = new WeChatPayBean();
                                    weChatPayBean.setAppid(object.getString("appid"));
                                    weChatPayBean.setPartnerid(object.getString("partnerid"));
                                    weChatPayBean.setPrepayid(object.getString("prepayid"));
                                    weChatPayBean.setNoncestr(object.getString("noncestr"));
                                    weChatPayBean.setTimestamp(object.getString("timestamp"));
                                    // The JSON key is "package", which is a reserved word in Java,
                                    // so the bean stores it as packages.
                                    weChatPayBean.setPackages(object.getString("package"));
                                    weChatPayBean.setSign(object.getString("sign"));
                                    weChatPay(weChatPayBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "支付失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }.execute();

                } else {
                    orderid = getOutTradeNo();
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... params) {
                            // Any exception is caught and turned into a null result, which
                            // onPostExecute reports as the Alipay local-server error.
                            try {
                                return GetDataImpl.getInstance(context).chargeNewDeal(payWay, dealPrice, MyApplication.username,
                                        orderid,MyApplication.gameId, dealTitle, dealDesc, dealId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            if (result == null || !result.code.equals("1")) {
                                // Falls back to the fixed text both when there is no result and
                                // when the server sent no message.
                                String msg = result == null || result.msg == null  ? "支付宝本地服务器错误！" : result.msg;
                                Toast.makeText(DealPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.e("支付宝支付服务器返回数据：：：：：" + result.data);
                                // The server's data string is passed unchanged as the order string
                                // that the Alipay SDK will pay.
                                payTask(result.data);
                            }
                        }
                    }.execute();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen for request code 200 whatever the result code is.
        if (requestCode == 200) {
            finish();
        }
    }

    /**
     * Appends a four-digit number to the current millisecond time. nextInt(9999) gives 0 to 9998,
     * "% 9000" maps that to 0 to 8999, and "+ 1000" gives 1000 to 9999. For example, a draw of
     * 9500 becomes 500 and then 1500, so time 123456789 yields "1234567891500".
     */
    private String getOutTradeNo() {
        return System.currentTimeMillis() + "" + ((new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000));
    }

    //微信支付的方法
    private void weChatPay(WeChatPayBean weChatPayBean) {
        // Created once on first use and reused on later pay clicks.
        if(WXapi == null){
            WXapi = WXAPIFactory.createWXAPI(context, "",true);
        }

        // Checked before registering; returning here leaves the screen open so the user can switch
        // to Alipay.
        if(!WXapi.isWXAppInstalled()){
            Toast.makeText(context,"请安装微信后在进行支付",Toast.LENGTH_SHORT).show();
            return;
        }
        // 将该app注册到微信
        WXapi.registerApp("");
        if(weChatPayBean != null){
            PayReq req = new PayReq();
            req.appId = weChatPayBean.getAppid();
            req.partnerId = weChatPayBean.getPartnerid();
            req.prepayId = weChatPayBean.getPrepayid();
            req.nonceStr = weChatPayBean.getNoncestr();
            req.timeStamp = weChatPayBean.getTimestamp();
            req.packageValue = weChatPayBean.getPackages();
            req.sign = weChatPayBean.getSign();
            req.extData = "app data"; // optional
            // sendReq returning false shows the signing-failure toast and closes the screen.
            if(!WXapi.sendReq(req)){
                Toast.makeText(context, "签名失败!" , Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            finish();
        }
    }


    /**
     * Used as msg.what for the Alipay result and matched by case 1000 in mHandler, so the two
     * values must stay equal.
     */
    private int SDK_PAY_FLAG = 1000;
    //支付宝支付代码
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String payresult = (String) msg.obj;
                if (payresult != null) {
                    String[] status = payresult.split(";");
                    int statuscode = Integer.parseInt(status[0].substring(status[0].indexOf("{") + 1, status[0].lastIndexOf("}")));
                    String memo = status[1].substring(status[1].indexOf("{") + 1, status[1].lastIndexOf("}"));
                    if (statuscode == 9000) {
                        Toast.makeText(DealPayActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DealPayActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * handle the alipay result
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built without a Looper binds to the thread that constructs it, here the
            // thread creating the activity, so these toasts run on the UI thread.
            switch (msg.what) {
                case 1000: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultInfo = payResult.get("result");
                    // If the map lacks "resultStatus" this is null; TextUtils.equals accepts null
                    // and the failure toast is shown.
                    String resultStatus = payResult.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(DealPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DealPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each call starts a new thread, and payV2 blocks that thread until the Alipay flow returns
     * its result map.
     */
    private void payTask(final String orderInfo) {
        /**
         * 需要调用sdk的 pay 方法，已经是同步调用，所以必须使用新开线程调用，否则会造成界面卡死。
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(DealPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Hands the result map from the worker thread to mHandler, because toasts must be
                // shown from the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getNewOrderInfo() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        try {
            sb.append(payDate.getString("DEFAULT_PARTNER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append("\"&out_trade_no=\"");
        sb.append(orderid);
        sb.append("\"&subject=\"");
        sb.append(Uri.decode("购买小号"));
        sb.append("\"&body=\"");
        sb.append(Uri.decode("购买小号"));
        sb.append("\"&total_fee=\"");
        sb.append(dealPrice);
        sb.append("\"&notify_url=\"");
        try {
            sb.append(URLEncoder.encode(payDate.getString("URL_NOTIFY_URL"), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 网址需要做URL编码
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        try {
            sb.append(payDate.getString("DEFAULT_SELLER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");

        return new String(sb);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
        return getSignType;
    }

    public static void startSelf(Context context, String id, String pic, String gameName, String title,
                                 String price, String desc){
    }
}
