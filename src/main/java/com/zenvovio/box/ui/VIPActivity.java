/*
 * Shows the membership page: it fills in the user's avatar and name from static fields on
 * MyApplication and queries the membership level in the background, both on create and on every
 * resume. Tapping one of five plan tiles stores a price in money and a product id in productname,
 * and the two channel buttons set isWeixin. The charge button reads these three fields. For WeChat
 * it opens JZWebPayActivity with them as intent extras; for Alipay it makes an order number, asks
 * the server for an order string through newAliVIP, runs PayTask on a worker thread and posts the
 * result map to mHandler, which shows a toast based on the status.
 */
package com.zenvovio.box.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.ResultCode;
import com.zenvovio.box.domain.VIPResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.DialogUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in initView: the intro link, the five plan tiles, the
 * two channel buttons and the charge button.
 */
public class VIPActivity extends BaseActivity implements View.OnClickListener{
	
	private SimpleDraweeView iv_user;
	private ImageView vip_logo;
	private TextView user_username;
	private TextView vip_time;
	private TextView introduction_vip;
	/**
	 * get_1 to get_5 are the price labels inside ll_1 to ll_5 and are paired by index: selecting
	 * tile N restyles label N along with it.
	 */
	private TextView get_1;
	private TextView get_2;
	private TextView get_3;
	private TextView get_4;
	private TextView get_5;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_4;
	private LinearLayout ll_5;
	private LinearLayout vip_pay_alipay;
	private LinearLayout vip_pay_wechat;
	private TextView btn_charge;
	
	private JSONObject payDate;
	/**
	 * Set by getOutTradeNo on each Alipay charge tap, just before the background request that
	 * sends it to the server.
	 */
	private String orderid;						//订单号
	private IWXAPI	WXapi;						//微信支付上下文
	/**
	 * Used as the Message.what value: payTask sends with SDK_PAY_FLAG, and mHandler matches case
	 * RQF_PAY, so the two must stay equal.
	 */
	private static final int RQF_PAY = 1000;	//支付宝支付返回标识
	private int SDK_PAY_FLAG = RQF_PAY;
	/**
	 * The default 999 with productname "3" matches the ll_4 tile, so charging without tapping a
	 * tile buys that plan; isWeixin defaults to false, so the Alipay path is used unless WeChat is
	 * tapped.
	 */
	private double money = 999;					//价格
	private boolean isWeixin = false;				//是否是微信支付
	private String productname = "3";		//产品id
	
	DialogUtil dialogUtil = new DialogUtil(this, "正在努力的加载...");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		// initView runs right after setContentView, because findViewById needs the inflated
		// layout, and before isVip, whose callback writes to vip_logo and vip_time.
		initView();
		
		APPUtil.settoolbar(getWindow(),this);
		initTitle(R.id.navigation_title, R.id.tv_back, "会员中心");
		
		isVip();
	}
	
	private void initView(){
		iv_user = (SimpleDraweeView) findViewById(R.id.iv_user);
		
		// A null or empty avatar URL falls back to the bundled user_logo image instead of passing
		// an empty Uri to the drawee view.
		if(MyApplication.headimgurl == null || MyApplication.headimgurl.equals("")){
			iv_user.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
		}else{
			iv_user.setImageURI(Uri.parse(MyApplication.headimgurl));
		}
		
		vip_logo = (ImageView) findViewById(R.id.vip_logo);
		user_username = (TextView) findViewById(R.id.user_username);
		user_username.setText(MyApplication.username);
		vip_time = (TextView) findViewById(R.id.vip_time);
		introduction_vip = (TextView) findViewById(R.id.introduction_vip);
		introduction_vip.setOnClickListener(this);
		get_1 = (TextView) findViewById(R.id.get_1);
		get_2 = (TextView) findViewById(R.id.get_2);
		get_3 = (TextView) findViewById(R.id.get_3);
		get_4 = (TextView) findViewById(R.id.get_4);
		get_5 = (TextView) findViewById(R.id.get_5);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_1.setOnClickListener(this);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_2.setOnClickListener(this);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_3.setOnClickListener(this);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_4.setOnClickListener(this);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		ll_5.setOnClickListener(this);
		vip_pay_alipay = (LinearLayout) findViewById(R.id.vip_pay_alipay);
		vip_pay_alipay.setOnClickListener(this);
		vip_pay_wechat = (LinearLayout) findViewById(R.id.vip_pay_wechat);
		vip_pay_wechat.setOnClickListener(this);
		
		btn_charge = (TextView) findViewById(R.id.ptb_btn_charge);
		btn_charge.setOnClickListener(this);
	}
	
	/**
	 * 查询该用户是否为会员
	 */
	private void isVip(){
		// The membership query runs in doInBackground off the main thread; onPostExecute runs on
		// the main thread, so it may touch the views.
		new AsyncTask<Void, Void, VIPResult>() {

			@Override
			protected VIPResult doInBackground(Void... params) {
				VIPResult result = GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id, MyApplication.username);
				return result;
			}

			@Override
			protected void onPostExecute(VIPResult result) {
				super.onPostExecute(result);
				// The views change only when getA() is "1"; any other value, or null, leaves the
				// logo and expiry text as the layout or an earlier call set them.
				if(result.getA() != null && result.getA().equals("1")){
					LogUtils.e("看看数据:"+result.getC().getmembership_expiry_time());
					int level = result.getC().getSupermemberlevel();
					// Levels 0 to 5 map one to one onto vip_logo_0 to vip_logo_5; any other level
					// keeps the current image.
					switch (level) {
					case 0:
						vip_logo.setImageResource(R.mipmap.vip_logo_0);
						break;
					case 1:
						vip_logo.setImageResource(R.mipmap.vip_logo_1);
						break;
					case 2:
						vip_logo.setImageResource(R.mipmap.vip_logo_2);
						break;
					case 3:
						vip_logo.setImageResource(R.mipmap.vip_logo_3);
						break;
					case 4:
						vip_logo.setImageResource(R.mipmap.vip_logo_4);
						break;
					case 5:
						vip_logo.setImageResource(R.mipmap.vip_logo_5);
						break;
					default:
						break;
					}
					// The expiry time is written only for a nonzero level, so at level 0 vip_time
					// keeps its previous text.
					if(level != 0){
						vip_time.setText(result.getC().getmembership_expiry_time());
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.introduction_vip:		//超级会员介绍
			IntroductionVIPActivity.startSelf(context);
			break;
		// Each tile case stores its price and product id, gives its own tile vip_choose_bg and the
		// other four round_corner, and gives its label vip_price_choose with white text while the
		// rest get no background and gray text. For example, ll_2 sets money to 288 and
		// productname to "1". Adding a plan means updating every case.
		case R.id.ll_1:
			money = 98;
			productname = "0";
			
			ll_1.setBackgroundResource(R.drawable.vip_choose_bg);
			ll_2.setBackgroundResource(R.drawable.round_corner);
			ll_3.setBackgroundResource(R.drawable.round_corner);
			ll_4.setBackgroundResource(R.drawable.round_corner);
			ll_5.setBackgroundResource(R.drawable.round_corner);
			
			get_1.setBackgroundResource(R.drawable.vip_price_choose);
			get_2.setBackgroundResource(0);
			get_3.setBackgroundResource(0);
			get_4.setBackgroundResource(0);
			get_5.setBackgroundResource(0);
			
			get_1.setTextColor(getResources().getColor(R.color.common_white));
			get_2.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_3.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_4.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_5.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			break;
		case R.id.ll_2:
			money = 288;
			productname = "1";
			
			ll_1.setBackgroundResource(R.drawable.round_corner);
			ll_2.setBackgroundResource(R.drawable.vip_choose_bg);
			ll_3.setBackgroundResource(R.drawable.round_corner);
			ll_4.setBackgroundResource(R.drawable.round_corner);
			ll_5.setBackgroundResource(R.drawable.round_corner);
			
			get_1.setBackgroundResource(0);
			get_2.setBackgroundResource(R.drawable.vip_price_choose);
			get_3.setBackgroundResource(0);
			get_4.setBackgroundResource(0);
			get_5.setBackgroundResource(0);
			
			get_1.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_2.setTextColor(getResources().getColor(R.color.common_white));
			get_3.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_4.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_5.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			break;
		case R.id.ll_3:
			money = 499;
			productname = "2";
			
			ll_1.setBackgroundResource(R.drawable.round_corner);
			ll_2.setBackgroundResource(R.drawable.round_corner);
			ll_3.setBackgroundResource(R.drawable.vip_choose_bg);
			ll_4.setBackgroundResource(R.drawable.round_corner);
			ll_5.setBackgroundResource(R.drawable.round_corner);
			
			get_1.setBackgroundResource(0);
			get_2.setBackgroundResource(0);
			get_3.setBackgroundResource(R.drawable.vip_price_choose);
			get_4.setBackgroundResource(0);
			get_5.setBackgroundResource(0);
			
			get_1.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_2.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_3.setTextColor(getResources().getColor(R.color.common_white));
			get_4.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_5.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			break;
		case R.id.ll_4:
			money = 999;
			productname = "3";
			
			ll_1.setBackgroundResource(R.drawable.round_corner);
			ll_2.setBackgroundResource(R.drawable.round_corner);
			ll_3.setBackgroundResource(R.drawable.round_corner);
			ll_4.setBackgroundResource(R.drawable.vip_choose_bg);
			ll_5.setBackgroundResource(R.drawable.round_corner);
			
			get_1.setBackgroundResource(0);
			get_2.setBackgroundResource(0);
			get_3.setBackgroundResource(0);
			get_4.setBackgroundResource(R.drawable.vip_price_choose);
			get_5.setBackgroundResource(0);
			
			get_1.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_2.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_3.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_4.setTextColor(getResources().getColor(R.color.common_white));
			get_5.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			break;
		case R.id.ll_5:
			money = 9999;
			productname = "4";
			
			ll_1.setBackgroundResource(R.drawable.round_corner);
			ll_2.setBackgroundResource(R.drawable.round_corner);
			ll_3.setBackgroundResource(R.drawable.round_corner);
			ll_4.setBackgroundResource(R.drawable.round_corner);
			ll_5.setBackgroundResource(R.drawable.vip_choose_bg);
			
			get_1.setBackgroundResource(0);
			get_2.setBackgroundResource(0);
			get_3.setBackgroundResource(0);
			get_4.setBackgroundResource(0);
			get_5.setBackgroundResource(R.drawable.vip_price_choose);
			
			get_1.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_2.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_3.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_4.setTextColor(getResources().getColor(R.color.common_text_gray_m));
			get_5.setTextColor(getResources().getColor(R.color.common_white));
			break;
		// The channel buttons only flip isWeixin and swap the two backgrounds; no payment starts
		// until ptb_btn_charge is tapped.
		case R.id.vip_pay_alipay:		//点击支付宝支付
			isWeixin = false;
			vip_pay_alipay.setBackgroundResource(R.drawable.pay_button_choose_bg);
			vip_pay_wechat.setBackgroundResource(R.drawable.pay_button_normal_bg);
			break;
		case R.id.vip_pay_wechat:		//点击微信支付
			isWeixin = true;
			vip_pay_alipay.setBackgroundResource(R.drawable.pay_button_normal_bg);
			vip_pay_wechat.setBackgroundResource(R.drawable.pay_button_choose_bg);
			break;
		case R.id.ptb_btn_charge:		//购买数据请求
			// WeChat path: the payment page gets payid "wx", the price as a double, isPtb false,
			// isVip true, and the product id under the key producetName, spelled as the receiver
			// expects it.
			if(isWeixin){
				dialogUtil.showProgress();

				Intent intent = new Intent(this,JZWebPayActivity.class);
				intent.putExtra("payid","wx");
				intent.putExtra("price",money);
				intent.putExtra("isPtb", false);
				intent.putExtra("isVip", true);
				intent.putExtra("producetName", productname);
				dialogUtil.dismissProgress();
				startActivity(intent);

			}else{
				// A fresh order number is made on each tap and stored before the task starts, so
				// doInBackground reads the value for this tap.
				orderid = getOutTradeNo();
				dialogUtil.showProgress();
				new AsyncTask<Void, Void, ResultCode>(){

					@Override
					protected ResultCode doInBackground(Void... params) {
						try {
							// Any exception is printed and null is returned; onPostExecute treats
							// null as a failure and shows the fallback message.
							return GetDataImpl.getInstance(VIPActivity.this).newAliVIP("zfb", money, MyApplication.username, APPUtil.getAgentId(context), orderid,MyApplication.appId,MyApplication.imei,productname);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(ResultCode result) {
						super.onPostExecute(result);
						// The progress dialog is dismissed before the result is checked, so it
						// closes on both success and failure.
						dialogUtil.dismissProgress();
						// Only code "1" counts as success, and then result.data is handed on as
						// the order string for the Alipay SDK.
						if(result != null && result.code.equals("1")){
							LogUtils.e("支付宝服务器返回数据：：：：："+result.data);
							payTask(result.data);
						}else {
							// The server's msg is shown when present; a null result or a null msg
							// gets the fixed fallback text instead.
							String errmsg = (result == null || result.msg==null)?"支付宝本地服务器错误！":result.msg;
							Toast.makeText(VIPActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得 交易号
	 */
	private String getOutTradeNo() {
		Random random = new Random();
		// nextInt(9999) gives 0 to 9998; % 9000 folds that to 0 to 8999, and + 1000 gives 1000 to
		// 9999, so the suffix always has four digits. For example, 9500 becomes 500 and then 1500,
		// giving "yx" + millis + "1500".
		int i = random.nextInt(9999) % 9000 + 1000;
		return "yx" + System.currentTimeMillis() + i;
	}
	
	private void payTask(final String orderInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new Thread instead of the
        // main thread, and its result is passed back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPActivity.this);
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                // what must equal RQF_PAY for mHandler to act; obj carries the map returned by
                // payV2.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
	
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
		sb.append(Uri.decode("购买超级会员"));
		sb.append("\"&body=\"");
		sb.append(Uri.decode("购买超级会员"));
		sb.append("\"&total_fee=\"");
		sb.append(money);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		try {
			sb.append(URLEncoder.encode(payDate.getString("URL_NOTIFY_URL"), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		return sb.toString();
	}
	
	private String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}
	

	/**
	 * 隐藏键盘
	 * @param view
	 */
	public void hideKeyboard(View view) {
	    // Does nothing unless the input method manager reports itself active, and uses the given
	    // view's window token to close the soft keyboard.
	    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm.isActive()) {
	        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	    }
	}
	
	
	/**
	 * 捕获支付宝客户端 返回信息
	 * 更新UI
	 */
	private Handler mHandler = new Handler(){
		// mHandler is created on the main thread during field initialization, so handleMessage
		// runs there and may show toasts. Only resultStatus "9000" is treated as success; any
		// other value, including a missing key, which TextUtils.equals compares safely as null,
		// shows the failure toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				// The unchecked cast holds because payTask is the only sender shown, and it always
				// puts payV2's Map<String,String> into obj.
				Map<String, String> map = (Map<String, String>) msg.obj;
				String result = map.get("result");
				String status = map.get("resultStatus");
				if(TextUtils.equals(status, "9000")){
					Toast.makeText(VIPActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VIPActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 解析支付结果字符串并提示
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == RQF_PAY){
				String resInfo = (String) msg.obj;
				if(resInfo != null){
					String[] sbs = resInfo.split(";");
					String str_s1 = sbs[0].substring(sbs[0].indexOf("{")+1,sbs[0].lastIndexOf("}"));		//结果状态码
					int resultStatus = Integer.parseInt(str_s1);
					String str_s2 = sbs[1].substring(sbs[1].indexOf("{")+1, sbs[1].lastIndexOf("}"));		//详情
					
					if(resultStatus == 9000){
						Toast.makeText(VIPActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(VIPActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Querying again on resume refreshes the logo and expiry after coming back from the
		// payment page or the intro page. Because onResume also follows onCreate, the first
		// display triggers two queries.
		isVip();
	}
}
