/*
 * Lists the mall's gifts with their point prices from a single request: onCreate binds an adapter
 * to datas, and the answer's items are then appended and the adapter notified. There is no paging,
 * no click handling and no error display, so a failed or empty answer leaves the list empty.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.MallResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 商城: the gifts of the mall front page with the points each costs.
 */
public class MallActivity extends BaseActivity {

    private List<MallResult.CBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("商城");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A final local, so the response callback can reach it and notify after filling datas.
        final BaseQuickAdapter<MallResult.CBean, BaseViewHolder> adapter = new BaseQuickAdapter<MallResult.CBean, BaseViewHolder>(R.layout.item_home_row, datas) {
            @Override
            protected void convert(BaseViewHolder helper, MallResult.CBean item) {
                helper.setText(R.id.row_title, item.getName());
                // The price is the score followed by 积分, so 500 shows as "500积分".
                helper.setText(R.id.row_info, item.getScore() + "积分");
                Glide.with(MallActivity.this).load(item.getPic()).into((ImageView) helper.getView(R.id.row_icon));
            }
        };
        recyclerView.setAdapter(adapter);
        NetWork.getInstance().getMallUrl(new OkHttpClientManager.ResultCallback<MallResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MallResult response) {
                // A null answer or a null c leaves the list as it is.
                if (response == null || response.getC() == null) {
                    return;
                }
                // All items arrive in one answer; datas is the adapter's own list, so appending
                // and then notifying shows them.
                datas.addAll(response.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
