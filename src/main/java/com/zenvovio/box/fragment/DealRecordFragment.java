/*
 * Shows one filtered, page-by-page list of the current user's trade records and opens a trade's
 * detail when a row is tapped. dealView reads the int model argument, wires the adapter and its
 * click and load-more listeners, then requests page 1. Each later page is asked for by the
 * load-more listener through getRecords. The load-more listener and the response callback share
 * pagecode and isEnd, and new rows are appended to records, the list given to the adapter.
 */
package com.zenvovio.box.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealAdapter;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * One tab of the trade records: argument model is DealRecordActivity.DEAL_ALL, DEAL_PURCHASE,
 * DEAL_SELLING or DEAL_SELLOUT. A trade opens its detail with the DD_MINE_* state it is in.
 */
public class DealRecordFragment extends WishesBaseFragment {

    private RecyclerView recyclerView;
    private DealAdapter adapter;
    /**
     * Grows with each page received and is not cleared anywhere in this class, so page n's rows
     * follow page n-1's.
     */
    private List<DealBean.CBean.ListsBean> records = new ArrayList<>();
    private int model;
    /**
     * Last page actually received. It only moves in onResponse, so after a failed request the next
     * load-more asks for the same page again.
     */
    private int pagecode = 1;
    private boolean isEnd = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_deal_record;
    }

    @Override
    protected void dealView(View v) {
        model = getArguments().getInt("model");
        recyclerView = findViewById(R.id.recycler_deal_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DealAdapter(R.layout.item_deal, records);
        adapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DealDetailActivity.startSelf(mContext, records.get(position).getId(), records.get(position).getStatus());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    getRecords(pagecode + 1);
                }
            }
        }, recyclerView);
        getRecords(1);
    }

    private void getRecords(final int page) {
        NetWork.getInstance().requestDealRecord(MyApplication.id, String.valueOf(model), String.valueOf(page),
                new OkHttpClientManager.ResultCallback<DealBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("requestDealRecord " + e.getMessage());
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(DealBean response) {
                        pagecode = page;
                        // The end is assumed first, so a null response or one without a list stops
                        // further paging. Example: now_page 3 and total_page 3 give isEnd true,
                        // and the next load-more call only runs loadMoreEnd.
                        isEnd = true;
                        if (response != null && response.getC() != null && response.getC().getLists() != null) {
                            records.addAll(response.getC().getLists());
                            isEnd = response.getC().getNow_page() >= response.getC().getTotal_page();
                        }
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }
                });
    }
}
