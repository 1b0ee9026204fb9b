/*
 * Lists the sub-accounts on sale for one game, by game name, page by page, and opens a listing's
 * detail when tapped. onCreateView builds the list through GameListFragment.list, wires click and
 * load-more listeners and loads the first page. Each response filters its rows and appends them to
 * datas, the list the adapter draws from, then updates isEnd and the inherited empty hint.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealAdapter;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情的交易页：本游戏在售的小号，分页加载，点击打开商品详情。
 */
public class GameDealFragment extends GameListFragment {

    private String gamename;
    /**
     * Page last requested rather than last received: the load-more listener bumps it before
     * calling getData, and onError does not change it back.
     */
    private int pagecode = 1;
    private boolean isEnd = false;
    private List<DealBean.CBean.ListsBean> datas = new ArrayList<>();
    private DealAdapter adapter;

    public static GameDealFragment getInstance(String gamename, String gid) {
        return withArgs(new GameDealFragment(), "gamename", gamename, "gid", gid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        gamename = getArguments().getString("gamename");
        RecyclerView rv = list(view, "暂无在售商品");
        adapter = new DealAdapter(R.layout.item_deal, datas);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row opens in DD_ALL_SELLING state rather than with the item's own status.
                DealDetailActivity.startSelf(getActivity(), datas.get(position).getId(), DealDetailActivity.DD_ALL_SELLING);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    pagecode++;
                    getData();
                }
            }
        }, rv);
        getData();
        return view;
    }

    private void getData() {
        // 按游戏名查在售（sell 为 "0"）的商品
        NetWork.getInstance().requestNewDealList(1, gamename, MyApplication.id, "0", "0", pagecode + "",
                new OkHttpClientManager.ResultCallback<DealBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(DealBean response) {
                        // A missing body or list ends paging at once, the same as reaching the
                        // last page.
                        if (response == null || response.getC() == null || response.getC().getLists() == null) {
                            isEnd = true;
                            adapter.loadMoreEnd();
                        } else {
                            // 只留未指定买家或指定给当前用户的商品
                            for (DealBean.CBean.ListsBean item : response.getC().getLists()) {
                                // Example: a page of 10 where 3 are assigned to other usernames
                                // adds 7 rows; a page where all are filtered out adds none but
                                // still advances paging.
                                if (TextUtils.isEmpty(item.getAssigner()) || item.getAssigner().equals(MyApplication.username)) {
                                    datas.add(item);
                                }
                            }
                            // Computed from the server's page numbers, not from how many rows
                            // survived the filter, so paging continues even when a page adds
                            // nothing.
                            isEnd = response.getC().getNow_page() >= response.getC().getTotal_page();
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                        }
                        // Runs after either branch. The hint follows the filtered list, so it can
                        // show even when the server returned listings.
                        tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
