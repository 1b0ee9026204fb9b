/*
 * Lists the logged-in user's rebate entries and opens the detail screen for a tapped one. getData
 * requests the rows for a username and, on answer, replaces mBeans, which the adapter shares, and
 * then shows or hides the empty view. Requests come from onResume and from pull-to-refresh, in
 * both cases only while MyApplication records a login. dealView must have run first, since the
 * callbacks use refreshLayout, mAdapter and emptyView.
 */
package com.zenvovio.box.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvovio.box.R;
import com.zenvovio.box.adapter.RebateApplyAdapter;
import com.zenvovio.box.domain.RebateBean;
import com.zenvovio.box.myinterface.OnItemClickListenerImp;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.RebateInfoActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RebateApplyFragment extends WishesBaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Rows shared with RebateApplyAdapter; getData changes this list in place and then notifies
     * the adapter.
     */
    private List<RebateBean.CBean> mBeans=new ArrayList<>();
    private RebateApplyAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private String userName;
    private ConstraintLayout emptyView;
    private String date;
    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again and replaced each time the fragment resumes, but only while
        // logged in. userName follows the login state here, as a login or account switch happens
        // on another screen.
        userName = MyApplication.isLogined ? MyApplication.username : null;
        if (MyApplication.isLogined){
                getData(true,MyApplication.username);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_apply;
    }

    @Override
    protected void dealView(View view) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rebate_refresh);
        emptyView= (ConstraintLayout) findViewById(R.id.empty_root);
        mRecyclerView= (RecyclerView) findViewById(R.id.recycler_rebate);
        mAdapter=new RebateApplyAdapter(mContext,mBeans);
        // The tapped row's date, gid, addition, user_amount and game name are passed on, together
        // with the current username from MyApplication.
        mAdapter.setClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(int position) {
                RebateInfoActivity.startSelf(mContext,MyApplication.username,
                        mBeans.get(position).getDate(),
                        mBeans.get(position).getGid(),
                        mBeans.get(position).getAddition(),
                        mBeans.get(position).getUser_amount(),mBeans.get(position).getGamename());
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean loading=false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // userName is set only while logged in, so a refresh while logged out sends no
                // request.
                getData(true,userName);
            }
        });
        // userName is set here too, so a refresh works from view creation on; onResume then keeps
        // it in step with the login state.
        if (MyApplication.isLogined){
            userName=MyApplication.username;
        }
    }
/**
 * A null username skips the request entirely and stops the refresh indicator.
 */
private void getData(final Boolean isNeedClear, String username){
    if (username!=null)
        NetWork.getInstance().getRebateData(new OkHttpClientManager.ResultCallback<RebateBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure, the rows and the empty view stay as they were and only the spinner
                // stops.
                e.printStackTrace();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(RebateBean response) {
                // Every call in this class passes true, so each answer replaces the list.
                if (isNeedClear){
                    mBeans.clear();
                }
                // A null answer or a null list leaves mBeans empty after the clear, so the empty
                // view shows.
                List<RebateBean.CBean> list=response==null ? null : response.getC();
                if (list!=null){
                    mBeans.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                // The empty view shows while the list has no rows.
                emptyView.setVisibility(mBeans.isEmpty() ? View.VISIBLE : View.GONE);
            }
        },username);
    else
        refreshLayout.setRefreshing(false);
    }


}
