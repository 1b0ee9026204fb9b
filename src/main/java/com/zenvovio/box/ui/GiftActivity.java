/*
 * Shows the novice gift packs in a paged list and hands out a pack's code on request. onCreate
 * wires the list, the row button and the load-more listener, then asks for page 1. getData appends
 * each page's rows to datas, which the adapter displays directly, and advances pagecode only when
 * the answer has rows. pagecode and isDataOver are the paging state the load-more listener reads.
 * Tapping a row's button calls getCode, which sends a user who is not logged in to LoginActivity
 * and otherwise copies the returned code to the clipboard.
 */
package com.zenvovio.box.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.NoviceResult;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

import okhttp3.Request;

/**
 * 新手礼包: the novice gift packs, a page more at the end of the list. "领取" gets a code for a
 * logged-in user and copies it.
 */
public class GiftActivity extends BaseActivity {

    /**
     * Last page that came back with rows; the next load-more asks for pagecode + 1, so after page
     * 3 loads the next request is page 4.
     */
    private int pagecode = 1;
    /**
     * Set once the server has no more pages; from then on load-more only shows the end state and
     * sends no request.
     */
    private boolean isDataOver = false;
    /**
     * Backing list shared with the adapter: rows are appended here and the adapter reads this same
     * list, so each change must be followed by a notify call.
     */
    private List<NoviceResult.CBean.ListsBean> datas = new ArrayList<>();
    private BaseQuickAdapter<NoviceResult.CBean.ListsBean, BaseViewHolder> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("新手礼包");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<NoviceResult.CBean.ListsBean, BaseViewHolder>(R.layout.item_home_row, datas) {
            @Override
            protected void convert(BaseViewHolder helper, NoviceResult.CBean.ListsBean item) {
                helper.setText(R.id.row_title, item.getGamename() + " " + item.getName());
                helper.setText(R.id.row_info, item.getExcerpt() + "  剩余：" + item.getRemain());
                helper.setText(R.id.row_button, "领取");
                helper.getView(R.id.row_button).setVisibility(View.VISIBLE);
                // Registers the button so its taps reach the item-child listener below rather than
                // acting as a whole-row click.
                helper.addOnClickListener(R.id.row_button);
                Glide.with(GiftActivity.this).load(item.getPic1()).into((ImageView) helper.getView(R.id.row_icon));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes datas, which is the adapter's own list, so it picks the gift
                // shown in the tapped row.
                getCode(datas.get(position));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isDataOver) {
                    adapter.loadMoreEnd();
                } else {
                    getData(pagecode + 1);
                }
            }
        }, recyclerView);
        // Only the first page is fetched here; later pages come from the load-more listener as the
        // list is scrolled to its end.
        getData(1);
    }

    private void getData(final int page) {
        NetWork.getInstance().getNoviceUrl(page, MyApplication.id, APPUtil.getAgentId(this), new OkHttpClientManager.ResultCallback<NoviceResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // pagecode is left unchanged, so the next scroll to the end retries the same page.
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(NoviceResult response) {
                // A null or empty answer is taken as the end of the list, even for page 1, which
                // then leaves the list empty.
                if (response == null || response.getC() == null || response.getC().getLists() == null
                        || response.getC().getLists().isEmpty()) {
                    isDataOver = true;
                    adapter.loadMoreEnd();
                    return;
                }
                // Advanced only once rows arrive, so a page that failed is asked for again.
                pagecode = page;
                datas.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                // Example: now_page 2 with total_page 2 ends paging here; now_page 1 of 2
                // re-enables load-more, which then asks for page 2.
                if (response.getC().getNow_page() >= response.getC().getTotal_page()) {
                    isDataOver = true;
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Posts uid and the gift's id to gift/getCode; the answer's c is the code.
     */
    private void getCode(NoviceResult.CBean.ListsBean gift) {
        // Without a login there is no uid to send, so the user is sent to log in and must tap the
        // button again afterwards.
        if (!MyApplication.isLogined) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", MyApplication.id);
        params.put("id", gift.getId());
        OkHttpClientManager.postAsyn(HttpUrl.getCode, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(GiftActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null) {
                    return;
                }
                // a equal to "1" marks success; any other value shows the server's message in b as
                // it stands.
                if ("1".equals(response.getA())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copied under the label "code" so the user can paste it elsewhere without
                    // retyping it.
                    clipboard.setPrimaryClip(ClipData.newPlainText("code", response.getC()));
                    Toast.makeText(GiftActivity.this, "礼包码：" + response.getC() + "，已复制", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GiftActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }
}
