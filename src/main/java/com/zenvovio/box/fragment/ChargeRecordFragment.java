/*
 * Shows one kind of charge record in a list that pages itself as the user scrolls. getInstance
 * stores the type in the arguments; onCreateView reads it, builds the list and loads the first
 * page. getData runs the GetDataImpl call in an AsyncTask, and onPostExecute adds the records on
 * the main thread, moves pagecode on and marks the end. The loading and isDataOver flags keep at
 * most one request running and stop requests after the last page.
 */
package com.zenvovio.box.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovio.box.R;
import com.zenvovio.box.adapter.PaymentRecordAdapter;
import com.zenvovio.box.domain.PayRecordsResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录的一页：type 0 平台币充值记录，type 1 游戏充值记录；滑到底加载下一页，直到最后一页。
 */
public class ChargeRecordFragment extends BaseFragment {

    /**
     * 0 asks for searchPtbOrder, any other value for getGamePayRecords.
     */
    private int type;
    /**
     * Next page to ask for, not the last one loaded; it starts at 1 and grows by one after each
     * page with data.
     */
    private int pagecode = 1;
    private boolean isDataOver = false;
    /**
     * Set while a request runs, so repeated idle scroll events cannot start a second request for
     * the same page.
     */
    private boolean loading = false;
    private List<PayRecordsResult.DataBean.ListsBean> lists = new ArrayList<>();
    private PaymentRecordAdapter adapter;

    public static ChargeRecordFragment getInstance(int type) {
        ChargeRecordFragment fragment = new ChargeRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_charge_record, container, false);
        context = getActivity();
        // Read from the arguments that getInstance sets; creating the fragment any other way
        // leaves getArguments null.
        type = getArguments().getInt("type");
        RecyclerView recyclerView = (RecyclerView) fragment_view.findViewById(R.id.charge_rv_record);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaymentRecordAdapter(context, lists);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when scrolling has stopped and the last row is visible, i.e. the last
                // visible index plus one equals the adapter's item count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    getData();
                }
            }
        });
        // lists outlives the view, so a recreated view keeps the records already held and only
        // refreshes the no-data hint instead of loading again.
        if (lists.isEmpty()) {
            getData();
        } else {
            showNoData();
        }
        return fragment_view;
    }

    private void getData() {
        if (isDataOver || loading) {
            return;
        }
        // Set before the task starts; onPostExecute clears it once the answer is handled.
        loading = true;
        new AsyncTask<Void, Void, PayRecordsResult>() {
            @Override
            protected PayRecordsResult doInBackground(Void... params) {
                GetDataImpl getData = GetDataImpl.getInstance(context);
                // Runs on a background thread, passing MyApplication.id, MyApplication.username
                // and the current pagecode.
                return type == 0 ? getData.searchPtbOrder(MyApplication.id, MyApplication.username, pagecode)
                        : getData.getGamePayRecords(MyApplication.id, MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult result) {
                super.onPostExecute(result);
                loading = false;
                // A null answer, data or list is taken as the end, so paging stops for good in
                // this fragment after such an answer.
                if (result == null || result.getData() == null || result.getData().getLists() == null) {
                    isDataOver = true;
                } else {
                    lists.addAll(result.getData().getLists());
                    // e.g. now_page 3 with total_page 3 ends paging; pagecode still becomes 4 but
                    // is never asked for.
                    if (result.getData().getNow_page() >= result.getData().getTotal_page()) {
                        isDataOver = true;
                    }
                    pagecode++;
                    adapter.notifyDataSetChanged();
                }
                // Runs after every answer, so an empty first result shows the no-data text.
                showNoData();
            }
        }.execute();
    }

    /**
     * The hint is visible exactly while lists is empty.
     */
    private void showNoData() {
        fragment_view.findViewById(R.id.charge_tv_nodata).setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
