/*
 * Shows a user's rebate records, fetched once when the view is built, and opens the detail screen
 * for a record whose state is "-1". The records are fetched for the username held in
 * MyApplication, with no login check here, and are added to mBeans, which the adapter shares. The
 * adapter shows its empty layout while that list has no rows.
 */
package com.zenvovio.box.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.ApplyRecordBrvah;
import com.zenvovio.box.domain.RebateRecord;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.RebateInfoActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RebateRecordFragment extends WishesBaseFragment {
    private RecyclerView recyclerView;
    private List<RebateRecord.CBean> mBeans=new ArrayList<>();
    private ApplyRecordBrvah brvah;

    @Override
    protected int setLayout() {
        return R.layout.fragment_rebate_record;
    }

    @Override
    protected void dealView(View view) {
        recyclerView= (RecyclerView) findViewById(R.id.recycler_rebate_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        brvah=new ApplyRecordBrvah(R.layout.item_rebate_record,mBeans);
        brvah.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty,null));
        recyclerView.setAdapter(brvah);
        // needClear is false, so the answer is added to whatever mBeans already holds; this is the
        // only request the class makes.
        getData(false,MyApplication.username);
        brvah.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row with any other state ignores the tap; getState must not return null here.
                if (mBeans.get(position).getState().equals("-1"))
                    RebateInfoActivity.startSelf(mContext,MyApplication.username,
                        mBeans.get(position).getTime(),
                        mBeans.get(position).getGid(),
                        mBeans.get(position).getAddition(),
                        mBeans.get(position).getMoney(),
                        mBeans.get(position).getGamename(),mBeans.get(position).getExt_pt());
            }
        });
    }

    private void getData(final boolean needClear, String username){
        NetWork.getInstance().requestRebateRecord(new OkHttpClientManager.ResultCallback<RebateRecord>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(RebateRecord response) {
                // A null answer leaves the list as it is and shows nothing.
                if (response==null){
                    return;
                }
                if (needClear){
                    mBeans.clear();
                }
                // Rows are added only when the answer's a field differs from "-1"; otherwise the
                // list and the display stay unchanged, with no message.
                if (!response.getA().equals("-1")){
                    mBeans.addAll(response.getC());
                    brvah.notifyDataSetChanged();
                }
            }
        },username);
    }
}
