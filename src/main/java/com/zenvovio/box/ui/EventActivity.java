/*
 * Shows a list of events under two tabs; each tab fetches its own list through requestEventInfo,
 * passing the tab number. showTab colours the tabs, empties the list and starts a request.
 * currentTab lets a late answer meant for the other tab be thrown away. Tapping a row with a
 * non-empty url opens it through an ACTION_VIEW intent.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.EventBean;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 活动: two tabs, the rebate events (requestEventInfo 1) and the new-server notices (2). An
 * event with a link opens it in the browser.
 */
public class EventActivity extends BaseActivity implements View.OnClickListener {

    private TextView tab1, tab2;
    /**
     * The tab whose data the list should hold; each request's callback compares its own captured
     * tab number against it.
     */
    private int currentTab = 1;
    private List<EventBean.CBean> datas = new ArrayList<>();
    private EventAdapter adapter;

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, EventActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("活动");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The tab strip in this layout is made visible here, because this screen uses it.
        findViewById(R.id.home_list_tabs).setVisibility(View.VISIBLE);
        tab1 = (TextView) findViewById(R.id.home_tab1);
        tab1.setText("返利活动");
        tab1.setOnClickListener(this);
        tab2 = (TextView) findViewById(R.id.home_tab2);
        tab2.setText("新服预告");
        tab2.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EventAdapter(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a url do nothing when tapped.
                String url = datas.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        // The first tab loads when the screen opens.
        showTab(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.home_tab1:
                showTab(1);
                break;
            case R.id.home_tab2:
                showTab(2);
                break;
        }
    }

    private void showTab(final int tab) {
        // Set before the request, so the callback of any older request sees a mismatch and
        // returns.
        currentTab = tab;
        tab1.setTextColor(tab == 1 ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#333333"));
        tab2.setTextColor(tab == 2 ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#333333"));
        // Old rows disappear at once, so the list stays empty until the new answer arrives, and it
        // stays empty if the request fails.
        datas.clear();
        adapter.notifyDataSetChanged();
        // Every tap sends a new request, even on the tab already shown. Example: tap tab 2, then
        // quickly tap tab 1; tab 2's late answer has 2 != currentTab 1 and is dropped.
        NetWork.getInstance().requestEventInfo(new OkHttpClientManager.ResultCallback<EventBean>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(EventBean response) {
                // An answer for the tab no longer shown is dropped.
                if (response == null || response.getC() == null || tab != currentTab) {
                    return;
                }
                datas.addAll(response.getC());
                adapter.notifyDataSetChanged();
            }
        }, tab);
    }

    class EventAdapter extends BaseQuickAdapter<EventBean.CBean, BaseViewHolder> {

        EventAdapter(List<EventBean.CBean> data) {
            super(R.layout.item_home_row, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EventBean.CBean item) {
            helper.setText(R.id.row_title, item.getTitle());
            helper.setText(R.id.row_info, item.getTime());
            // Glide is tied to this activity, so image loads follow its lifecycle.
            Glide.with(EventActivity.this).load(item.getPic1()).into((ImageView) helper.getView(R.id.row_icon));
        }
    }
}
