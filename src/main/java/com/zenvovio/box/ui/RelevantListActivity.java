/*
 * Shows a paged list of deals for one game name passed in by the caller, in selling or sold-out
 * mode chosen by an int extra. initRV builds the adapter over relevantData and fetches page 1.
 * Each load-more request waits one second, then either ends loading when isEnd is set or advances
 * pagecode and fetches the next page. getRelevantList drops deals assigned to someone else,
 * appends the rest and sets isEnd once the server reports its last page; tapping a row opens
 * DealDetailActivity in the same mode and closes this screen.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealAdapter;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 相关商品列表Activity
 */

public class RelevantListActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView rv_relevant_commodity;
    private String mGameName;
    /**
     * Compared only against DD_ALL_SELLING; any other value is treated as sold-out, both for the
     * request type and for the detail screen opened on tap.
     */
    private int mModel;
    private List<DealBean.CBean.ListsBean> relevantData = new ArrayList<>();
    private DealAdapter commodityAdapter;
    /**
     * Last page requested; advanced before each load-more fetch and stepped back if that fetch
     * fails.
     */
    private int pagecode = 1;
    /**
     * Set when the server's current page equals its total page; read only on the next load-more,
     * which then shows the end footer instead of fetching.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant_list);
        context = this;
        mGameName = getIntent().getStringExtra("gamename");
        // A missing extra falls back to selling mode.
        mModel = getIntent().getIntExtra("model", DealDetailActivity.DD_ALL_SELLING);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back,"相关商品");
        initRV();
        back = findViewById(R.id.tv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRV() {
        rv_relevant_commodity = findViewById(R.id.rv_relevant_commodity);
        commodityAdapter = new DealAdapter(R.layout.item_deal, relevantData);
        // The reply arrives later on a callback, so starting the fetch before setAdapter still
        // shows its rows through addAll and notifyDataSetChanged.
        getRelevantList(pagecode);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_relevant_commodity.setLayoutManager(manager);
        rv_relevant_commodity.setAdapter(commodityAdapter);
        rv_relevant_commodity.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        commodityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mModel == DealDetailActivity.DD_ALL_SELLING) {
                    DealDetailActivity.startSelf(context, relevantData.get(position).getId(), DealDetailActivity.DD_ALL_SELLING);
                    finish();
                } else {
                    DealDetailActivity.startSelf(context, relevantData.get(position).getId(), DealDetailActivity.DD_ALL_SELLOUT);
                    finish();
                }
            }
        });
        commodityAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: page 1 arrives with total_page 3, the user reaches the bottom, and
                // after 1 s pagecode becomes 2 and page 2 is fetched; once page 3 arrives isEnd is
                // true and the next request ends loading.
                rv_relevant_commodity.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isEnd) {
                            commodityAdapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getRelevantList(pagecode);
                        }
                    }
                }, 1000);
            }
        }, rv_relevant_commodity);
    }

    /**
     * 根据游戏名字获取相关商品
     * @param page 页数，当前页等于总页数时将isEnd置为true
     */
    private void getRelevantList(final int page) {
        String type = "";
        // Selling mode sends "0", every other mode "1".
        if (mModel == DealDetailActivity.DD_ALL_SELLING) {
            type = "0";
        } else {
            type = "1";
        }
        NetWork.getInstance().requestNewDealList(1, mGameName, MyApplication.id, "0", type, page+"", new OkHttpClientManager.ResultCallback<DealBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
                // The page was not loaded, so the next load-more asks for it again.
                pagecode = page - 1;
                commodityAdapter.loadMoreComplete();
            }

            @Override
            public void onResponse(DealBean response) {
                // Load-more may ask again only once this page has arrived.
                commodityAdapter.loadMoreComplete();
                if (response == null) return;
                // 只保留未指定买家或指定给当前用户的商品
                for (int i = response.getC().getLists().size() - 1; i >= 0; i--) {
                    String assgin = response.getC().getLists().get(i).getAssigner();
                    if (!"".equals(assgin) && !MyApplication.username.equals(assgin)) {
                        response.getC().getLists().remove(i);
                    }
                }
                relevantData.addAll(response.getC().getLists());
                commodityAdapter.notifyDataSetChanged();
                // Example: now_page 3 with total_page 3 marks the end.
                if (response.getC().getNow_page() == response.getC().getTotal_page()) isEnd = true;
            }
        });
    }

}
