/*
 * Shows a paged list of notifications and, when an item is tapped, fetches that item's detail and
 * opens it in a NotifyDialog. The pagecode field holds the next page to request: each request
 * passes the current value and then increments it, and a failed request writes its own page back.
 * isEnd stops load-more once a page reports that it is the last, or once the server returns no
 * usable result. Fetched items are appended to datas, the same list the adapter was built from, so
 * notifyDataSetChanged is enough to show them.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.NotifyListAdapter;
import com.zenvovio.box.domain.NotifyDetailResult;
import com.zenvovio.box.domain.NotifyListResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.view.NotifyDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NotificationActivity extends BaseActivity {
    private RecyclerView notify_list;
    /**
     * Backing list passed to the adapter; the item click handler indexes into it by the clicked
     * position.
     */
    private List<NotifyListResult.CBean> datas=new ArrayList<>();
    private NotifyListAdapter adapter;
    /**
     * Starts at 1 and moves one page ahead each time a request is sent.
     */
    private int pagecode=1;
    private boolean isEnd=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title,R.id.tv_back, "消息中心");
        //获取消息列表
        getNotifyList(pagecode++);
        initNotifyList();
    }
    private void initNotifyList() {
        adapter=new NotifyListAdapter(datas);
        LinearLayoutManager llm=new LinearLayoutManager(this);
        notify_list=(RecyclerView)findViewById(R.id.notify_list);
        notify_list.setLayoutManager(llm);
        notify_list.setAdapter(adapter);
        //列表条目单击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               NotifyListResult.CBean cBean=datas.get(position);
               getNotifyDetail(cBean.getId());
            }
        });
        //上拉加载更多事件
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once isEnd is true, loadMoreEnd tells the adapter there is nothing more, and no
                // request is sent. Otherwise the next page goes out: for example, page 2 is
                // requested and pagecode moves to 3.
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    getNotifyList(pagecode++);
                }
            }
        }, notify_list);
    }
    /**
     * 消息列表
     */
    private void getNotifyList(final int pagecode){
        NetWork.getInstance().requestNotifyList(pagecode, new OkHttpClientManager.ResultCallback<NotifyListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The page was not loaded, so the next load-more asks for it again.
                NotificationActivity.this.pagecode = pagecode;
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(NotifyListResult response) {
                // Load-more may ask again only once this page has arrived.
                adapter.loadMoreComplete();
                if (response==null){
                    Toast.makeText(NotificationActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
                    isEnd=true;
                    LogUtils.e("无消息1");
                    return;
                }
                // Any value of getA() other than "1" is handled like an empty result: a toast is
                // shown and isEnd stops further paging.
                if (!response.getA().equals("1")){
                    Toast.makeText(NotificationActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
                    isEnd=true;
                    LogUtils.e("无消息2"+response.getA());
                    return;
                }
                //判断总页数和当前页是否相等
                if (response.getAllnum()==pagecode){
                    isEnd=true;
                }
                // Items are appended in the order the response lists them, with no check for
                // duplicates.
                datas.addAll(response.getC());
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 获取消息详情
     */
    private void getNotifyDetail(String id){
        NetWork.getInstance().requestNotifyDetail(id, new OkHttpClientManager.ResultCallback<NotifyDetailResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(NotificationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(NotifyDetailResult response) {
                if (response==null){
                    return;
                }
                // The dialog gets the detail's content text. The window is sized after show(),
                // stretched to full width with its height wrapped to the content.
                NotifyDialog dialog=new NotifyDialog(NotificationActivity.this, response.getC().getContent());
                dialog.show();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width=WindowManager.LayoutParams.MATCH_PARENT;
                lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });
    }
    /**
     * Starts this activity from any Context, with no extras in the intent.
     */
    public static void startSelf(Context context){
        Intent intent=new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }
}
