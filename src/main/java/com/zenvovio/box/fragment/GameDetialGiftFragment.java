/*
 * Shows the gift packs of one game for the current user in a single unpaged request. The request
 * sends the user id, gid, the app's agent id and the phone type. The response replaces datas and
 * toggles the empty hint. Each row shows either the remain count or the pack's card text when it
 * has one.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.GameDetialGiftBag;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏详情的礼包页：本游戏的礼包（名称、内容、剩余；已领的显示礼包码）。
 */
public class GameDetialGiftFragment extends GameListFragment {

    private String gid;
    private List<GameDetialGiftBag.CBean> datas = new ArrayList<>();
    private BaseQuickAdapter<GameDetialGiftBag.CBean, BaseViewHolder> adapter;

    public static GameDetialGiftFragment getInstance(String gid) {
        return withArgs(new GameDetialGiftFragment(), "gid", gid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        gid = getArguments().getString("gid");
        RecyclerView rv = list(view, "暂无礼包");
        adapter = new BaseQuickAdapter<GameDetialGiftBag.CBean, BaseViewHolder>(R.layout.item_game_gift, datas) {
            @Override
            protected void convert(BaseViewHolder helper, GameDetialGiftBag.CBean item) {
                // The third line depends on card. An empty or null card shows the remain label
                // with the count, so card "" and remain 12 show 12. Any other card replaces it
                // with the card text.
                helper.setText(R.id.gift_name, item.getName())
                        .setText(R.id.gift_excerpt, item.getExcerpt())
                        .setText(R.id.gift_remain, TextUtils.isEmpty(item.getCard())
                                ? "剩余：" + item.getRemain() : "礼包码：" + item.getCard());
            }
        };
        rv.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        NetWork.getInstance().getGameDetailsGiftBagUrl(MyApplication.id, gid, APPUtil.getAgentId(getActivity()), MyApplication.phoneType,
                new OkHttpClientManager.ResultCallback<GameDetialGiftBag>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure shows the hint and keeps existing rows.
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(GameDetialGiftBag response) {
                        // Cleared first, so a repeated load replaces the list; a null response or
                        // c leaves it empty.
                        datas.clear();
                        if (response != null && response.getC() != null) {
                            datas.addAll(response.getC());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty hint follows datas, so it also shows when the server returns
                        // no packs.
                        tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
