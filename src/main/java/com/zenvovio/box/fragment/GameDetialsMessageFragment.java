/*
 * Shows the news items of one game in a single unpaged request. onCreateView reads gid and builds
 * the list with an inline adapter that sets title and time and loads pic1 with Glide, then calls
 * getData. The response replaces datas and sets the empty hint inherited from GameListFragment.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.MessageNewsResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情的资讯页：本游戏的资讯列表（图、标题、时间）。
 */
public class GameDetialsMessageFragment extends GameListFragment {

    private String gid;
    private List<MessageNewsResult.CBean.ListsBean> datas = new ArrayList<>();
    private BaseQuickAdapter<MessageNewsResult.CBean.ListsBean, BaseViewHolder> adapter;

    public static GameDetialsMessageFragment getInstance(String gid) {
        return withArgs(new GameDetialsMessageFragment(), "gid", gid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        gid = getArguments().getString("gid");
        RecyclerView rv = list(view, "暂无资讯");
        adapter = new BaseQuickAdapter<MessageNewsResult.CBean.ListsBean, BaseViewHolder>(R.layout.item_game_message, datas) {
            @Override
            protected void convert(BaseViewHolder helper, MessageNewsResult.CBean.ListsBean item) {
                helper.setText(R.id.message_title, item.getTitle())
                        .setText(R.id.message_time, item.getTime());
                // Glide is bound to this fragment, so image loads follow its lifecycle and stop
                // when it is destroyed.
                Glide.with(GameDetialsMessageFragment.this).load(item.getPic1()).into((ImageView) helper.getView(R.id.message_pic));
            }
        };
        rv.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        // Passes gid, the app's agent id and MyApplication.phoneType; unlike the gift page, no
        // user id is sent.
        NetWork.getInstance().getGameDetailsMessageUrl(gid, APPUtil.getAgentId(getActivity()), MyApplication.phoneType,
                new OkHttpClientManager.ResultCallback<MessageNewsResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure shows the hint without touching rows already shown.
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(MessageNewsResult response) {
                        // Cleared before refilling, so calling getData again swaps the list rather
                        // than appending to it.
                        datas.clear();
                        // Each level of the reply can be null; any missing one leaves an empty
                        // list, which turns the hint on below.
                        if (response != null && response.getC() != null && response.getC().getLists() != null) {
                            datas.addAll(response.getC().getLists());
                        }
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
