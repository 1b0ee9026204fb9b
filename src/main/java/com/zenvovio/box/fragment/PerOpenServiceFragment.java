/*
 * Lists game server openings page by page for the type given to getInstance, which is sent to
 * requestOpenService as a string. dealView builds an adapter that wraps the servers list itself,
 * so each response only appends to servers and calls notifyDataSetChanged. Load-more requests page
 * pagecode + 1 until isEnd is set, and tapping a row opens the game detail page with that row's
 * gid.
 */
package com.zenvovio.box.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.OldServerResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Today's (type 3) or past (type 4) server openings, paged; a row opens its game.
 */
public class PerOpenServiceFragment extends PerOpenServerBaseFragment {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<OldServerResult.CBean.ListsBean, BaseViewHolder> adapter;
    /**
     * Shared with the adapter as its data list; it only grows, one page at a time.
     */
    private List<OldServerResult.CBean.ListsBean> servers = new ArrayList<>();
    /**
     * The page that last loaded successfully; the next load-more asks for this plus one.
     */
    private int pagecode = 1;
    /**
     * Becomes true when a response has no list or reports that its now_page has reached
     * total_page.
     */
    private boolean isEnd = false;

    public static PerOpenServerBaseFragment getInstance(int type) {
        PerOpenServiceFragment fragment = new PerOpenServiceFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected void dealView(View v) {
        recyclerView = findViewById(R.id.recycler_open_service);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<OldServerResult.CBean.ListsBean, BaseViewHolder>(R.layout.item_open_service, servers) {
            @Override
            protected void convert(BaseViewHolder helper, OldServerResult.CBean.ListsBean item) {
                Glide.with(mContext).load(item.getPic1()).into((ImageView) helper.getView(R.id.image_open_service_icon));
                helper.setText(R.id.text_open_service_game, item.getGamename());
                helper.setText(R.id.text_open_service_server, item.getServername());
                helper.setText(R.id.text_open_service_time, item.getStart_time());
            }
        };
        // Shown while servers is empty, including before the first page arrives.
        adapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes servers directly, which holds because this adapter has no
                // header views.
                GameDetailsLIActivity.startSelf(mContext, servers.get(position).getGid());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // loadMoreEnd tells the adapter there are no more pages, so the footer stops
                // asking.
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    getServers(pagecode + 1);
                }
            }
        }, recyclerView);
        // Starts with page 1; later pages come only from the load-more listener.
        getServers(1);
    }

    private void getServers(final int page) {
        NetWork.getInstance().requestOpenService(page, String.valueOf(type), new OkHttpClientManager.ResultCallback<OldServerResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error, pagecode is unchanged, so the next load-more retries the same page.
                LogUtils.e("requestOpenService " + e.getMessage());
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(OldServerResult response) {
                // pagecode advances only once a page has actually answered.
                pagecode = page;
                // Set to true before the checks, so a response with no list stops further paging.
                isEnd = true;
                if (response != null && response.getC() != null && response.getC().getLists() != null) {
                    servers.addAll(response.getC().getLists());
                    // For example, now_page 2 of total_page 3 keeps paging, while 3 of 3 ends it.
                    isEnd = response.getC().getNow_page() >= response.getC().getTotal_page();
                }
                adapter.notifyDataSetChanged();
                // Called on both paths so that the adapter's loading footer is released.
                adapter.loadMoreComplete();
            }
        });
    }
}
