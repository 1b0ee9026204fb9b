/*
 * Shows the invite text above a list of invited friends. onCreate shows the text view, binds the
 * list to datas and starts two independent requests: getMessage fills the text for every user, and
 * getFriends, run only for a logged-in user, appends the friend rows. Both requests ignore errors
 * and null answers, leaving the text or the list as they were.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.InvateMessageResult;
import com.zenvovio.box.domain.InvateResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 邀请好友: the invitation text, and for a logged-in user the friends already invited.
 */
public class InvateActivity extends BaseActivity {

    private TextView message;
    private List<InvateResult.CBean> datas = new ArrayList<>();
    private BaseQuickAdapter<InvateResult.CBean, BaseViewHolder> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("邀请好友");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        message = (TextView) findViewById(R.id.home_list_text);
        // The text view is shown before its content arrives, so it is visible even while still
        // empty.
        message.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.home_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<InvateResult.CBean, BaseViewHolder>(R.layout.item_home_row, datas) {
            @Override
            protected void convert(BaseViewHolder helper, InvateResult.CBean item) {
                helper.setText(R.id.row_title, item.getUsername());
                helper.setText(R.id.row_info, item.getTime());
                // Rows show no picture, so the icon slot is hidden and only the name and time
                // appear.
                helper.getView(R.id.row_icon).setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(adapter);
        getMessage();
        // Friends are looked up by uid, so without a login the list stays empty and only the
        // invite text shows.
        if (MyApplication.isLogined) {
            getFriends();
        }
    }

    private void getMessage() {
        NetWork.getInstance().getInvateMessage(new OkHttpClientManager.ResultCallback<InvateMessageResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(InvateMessageResult response) {
                if (response != null && response.getC() != null) {
                    // The text keeps whatever the layout set when the answer or its c is null.
                    message.setText(response.getC().getContent());
                }
            }
        });
    }

    private void getFriends() {
        NetWork.getInstance().getInvateUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<InvateResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(InvateResult response) {
                if (response == null || response.getC() == null) {
                    return;
                }
                // getC holds the whole friends list in one answer with no paging; appending to
                // datas, the adapter's own list, and then notifying makes the rows appear.
                datas.addAll(response.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
