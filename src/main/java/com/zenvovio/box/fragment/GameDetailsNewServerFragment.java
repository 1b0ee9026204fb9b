/*
 * Shows the open-server list of one game in a single unpaged request. onCreateView reads gid and
 * builds the list with an inline adapter that fills each row from servername and start_time, then
 * calls getData. The response replaces datas and toggles the empty hint from GameListFragment.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.NewServerResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情的开服页：本游戏的开服列表（区服名、开服时间）。
 */
public class GameDetailsNewServerFragment extends GameListFragment {

    private String gid;
    private List<NewServerResult> datas = new ArrayList<>();
    private BaseQuickAdapter<NewServerResult, BaseViewHolder> adapter;

    public static GameDetailsNewServerFragment getInstance(String gid) {
        return withArgs(new GameDetailsNewServerFragment(), "gid", gid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        gid = getArguments().getString("gid");
        RecyclerView rv = list(view, "暂无开服信息");
        // Rows are bound in convert for each visible item; no click handling is set.
        adapter = new BaseQuickAdapter<NewServerResult, BaseViewHolder>(R.layout.item_game_server, datas) {
            @Override
            protected void convert(BaseViewHolder helper, NewServerResult item) {
                helper.setText(R.id.server_name, item.getServername())
                        .setText(R.id.server_time, item.getStart_time());
            }
        };
        rv.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        NetWork.getInstance().requestGameDetailServerUrl(gid, new OkHttpClientManager.ResultCallback<List<NewServerResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the hint is shown but datas is left as it was.
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(List<NewServerResult> response) {
                // Cleared before adding, so a repeat call replaces rows instead of doubling them;
                // a null list ends as an empty list with the hint.
                datas.clear();
                if (response != null) {
                    datas.addAll(response);
                }
                adapter.notifyDataSetChanged();
                // Hint visibility follows datas after the update: 0 servers shows it and 4 servers
                // hide it.
                tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
