/*
 * Lists the questions asked about one game, loading one page at a time through the adapter's
 * load-more hook. Each load-more call first checks isEnd, then advances pagecode and calls
 * getData. getData appends the answer's rows to datas and sets isEnd from that answer. It also
 * tells the adapter the load finished and toggles the empty text.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.AnswerAdapter;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏问答：extra "gid" 那个游戏的提问和第一条回答，分页加载。
 */
public class AnswerActivity extends BaseActivity {

    private String gid;
    private int pagecode = 1;
    private boolean isEnd = false;
    private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
    private AnswerAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "问答");
        gid = getIntent().getStringExtra("gid");
        tvEmpty = (TextView) findViewById(R.id.game_list_empty);
        tvEmpty.setText("暂无提问");
        RecyclerView rv = (RecyclerView) findViewById(R.id.game_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerAdapter(datas);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once an answer has reached its final page, the adapter is told loading has ended
                // instead of a request being sent.
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    // The page number is advanced before the request because getData reads the
                    // field rather than taking a parameter.
                    pagecode++;
                    getData();
                }
            }
        }, rv);
        getData();
    }

    private void getData() {
        NetWork.getInstance().requestAskList(gid, pagecode, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Ending the load-more state on error lets the adapter ask again on a later
                // scroll.
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(CommentsResult result) {
                // An answer that fails any of these checks (getA() not "1", or a null body or
                // list) counts as the end of the data. Example: now_page 2 with total_page 2 sets
                // isEnd, so the next load-more call ends loading.
                if (result != null && "1".equals(result.getA()) && result.getC() != null && result.getC().getLists() != null) {
                    datas.addAll(result.getC().getLists());
                    isEnd = result.getC().getNow_page() >= result.getC().getTotal_page();
                } else {
                    isEnd = true;
                }
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
                // The empty text appears only when no rows have been loaded across all pages so
                // far.
                tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
