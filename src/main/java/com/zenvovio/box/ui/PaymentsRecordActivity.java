/*
 * Shows the recharge-record screen. Two buttons switch a ViewPager between two
 * ChargeRecordFragment pages, created with arguments 0 and 1, and restyle themselves to mark the
 * selected one. Two AsyncTask loaders fetch a page of PayRecordsResult through GetDataImpl, using
 * MyApplication.id and MyApplication.username: one through searchPtbOrder and one through
 * getGamePayRecords. Both loaders append to the shared lists, refresh paymentRecordAdapter, set
 * isDataOver when the returned page is the last, and show payment_ll_nodata when no list comes
 * back.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.adapter.PaymentRecordAdapter;
import com.zenvovio.box.domain.PayRecordsResult;
import com.zenvovio.box.fragment.ChargeRecordFragment;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PaymentsRecordActivity extends BaseActivity implements View.OnClickListener {

private ImageView imageView;
    private TextView
            navigation_title,    payments_tv_payway;
    private Button payment_btn1,payment_btn2;
    private LinearLayout payment_ll_nodata;
    private Context context;
    /**
     * Accumulating record list handed to paymentRecordAdapter; both loaders append to it, and
     * nothing in this class clears it.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists;
    /**
     * Set to true when a loaded page's now_page equals total_page; nothing in this class sets it
     * back to false.
     */
    private boolean  isDataOver=false;
    private int pagecode=1;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem=0;
    private PaymentRecordAdapter paymentRecordAdapter;
    private ViewPager viewPager;
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_record);
        // lists must exist before initView, because initView hands it to the adapter.
        lists=new ArrayList<>();
        initView();
        APPUtil.settoolbar(getWindow(), this);
        this.context=this;
    }

    private void initView() {
       this.payment_btn1=(Button)findViewById(R.id.payment_btn1);
        this.payment_btn2=(Button)findViewById(R.id.payment_btn2);
        this.payment_ll_nodata=(LinearLayout)findViewById(R.id.payment_ll_nodata);

        this.payments_tv_payway=(TextView)findViewById(R.id.payments_tv_payway);

        this.payment_btn1.setOnClickListener(this);
        this.payment_btn2.setOnClickListener(this);



        navigation_title=(TextView)findViewById(R.id.navigation_title);
        navigation_title.setText("充值记录");

        imageView=(ImageView)findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);


        mLayoutManager = new LinearLayoutManager(context);
        paymentRecordAdapter = new PaymentRecordAdapter(context, lists);


        viewPager=(ViewPager)findViewById(R.id.payrecord_viewpager);
        // Declared final so the anonymous pager adapter can read it. Index 0 is shown by
        // payment_btn1 and index 1 by payment_btn2, through setCurrentItem.
        final List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(ChargeRecordFragment.getInstance(0));
        mFragments.add(ChargeRecordFragment.getInstance(1));
        // getItem returns the prebuilt fragments. FragmentPagerAdapter calls it only when the
        // fragment manager does not already hold a fragment for that position, and instantiateItem
        // logs each position before delegating.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                LogUtils.e("实例化fragment"+position);

                return super.instantiateItem(container, position);

            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
    }

    /**
     * Runs searchPtbOrder for the given page on a background thread, then updates the list and
     * views in onPostExecute on the main thread.
     */
    private void getData(final int pagecode){

        new AsyncTask<Void, Void,PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... params) {

               return   GetDataImpl.getInstance(PaymentsRecordActivity.this).searchPtbOrder(MyApplication.id, MyApplication.username, pagecode);

            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);

                // A null result or a null list shows the no-data layout. The null check on the
                // result comes first, so getData() is never called on a null result.
                if(payRecordsResult==null||payRecordsResult.getData().getLists()==null){

                    payment_ll_nodata.setVisibility(View.VISIBLE);
                }else{



                    //返回的当前页
                    int now_page= payRecordsResult.getData().getNow_page();

                    int total=payRecordsResult.getData().getTotal_page();
                    // Example: total_page 3 with now_page 3 marks the data as finished; now_page 2
                    // leaves isDataOver false.
                    if(total==now_page){

                        isDataOver=true;
                    }

                    // Items are copied one by one, in the order returned, after those already
                    // held.
                    for(int i=0;i<payRecordsResult.getData().getLists().size();i++){
                        lists.add(payRecordsResult.getData().getLists().get(i));
                    }
                    paymentRecordAdapter.notifyDataSetChanged();

                }


            }
        }.execute();
    }

    /**
     * 游戏充值
     *
     * @param pagecode 页码
     */
    private void getpayrecord(final int pagecode) {

        new AsyncTask<Void, Void, PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... voids) {

                return GetDataImpl.getInstance(PaymentsRecordActivity.this).getGamePayRecords(MyApplication.id,
                        MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult payRecordsResult) {
                super.onPostExecute(payRecordsResult);

                paymentRecordAdapter.notifyDataSetChanged();
                if (payRecordsResult.getData().getLists() == null) {
                    payment_ll_nodata.setVisibility(View.VISIBLE);

                } else {

                    // 返回的当前页
                    int now_page = payRecordsResult.getData().getNow_page();

                    int total = payRecordsResult.getData().getTotal_page();

                    if (total == now_page) {
                        isDataOver = true;
                    }

                    for (int i = 0; i < payRecordsResult.getData().getLists().size(); i++) {
                        lists.add(payRecordsResult.getData().getLists().get(i));
                    }
                    paymentRecordAdapter.notifyDataSetChanged();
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

            case R.id.payment_btn1:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值方式");
                payment_btn1.setBackgroundResource(
                        R.drawable.squre_green_bg);
                payment_btn2.setBackgroundResource(
                                R.color.common_white);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_white));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_green_title));
                // Page 0 is the fragment created with ChargeRecordFragment.getInstance(0).
                viewPager.setCurrentItem(0);
                break;


            case R.id.payment_btn2:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值游戏");
                payment_btn1.setBackgroundResource(
                        R.color.common_white);
                payment_btn2.setBackgroundResource(
                               R.drawable.squre_green_bg);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_green_title));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_white));
                // Page 1 is the fragment created with ChargeRecordFragment.getInstance(1).
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }
}
