/*
 * Shows trade listings in a paged list filtered by two fields, sell and gameName. dealView wires
 * the search, sell and record buttons, the tab group and the list, then loads page 1. Tab changes
 * and searches change one field and reload page 1, while load-more asks for pagecode + 1.
 * getDealList snapshots both fields so a late answer for an old filter is dropped, hides listings
 * whose assigner is someone else, and keeps pagecode and isEnd in step. Selling and the record
 * screen pass through checkLogin first.
 */
package com.zenvovio.box.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.DealAdapter;
import com.zenvovio.box.domain.DealBean;
import com.zenvovio.box.domain.DealsellGame;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.DealDetailActivity;
import com.zenvovio.box.ui.DealRecordActivity;
import com.zenvovio.box.ui.DealSellActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 游戏中心: the account-trading market. Listings on sale or sold, paged, optionally narrowed to one
 * game found by name; selling and the trade records need a login.
 */
public class DealFragment extends WishesBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText editSearch;
    private RecyclerView recyclerDeal;
    private DealAdapter dealAdapter;
    /**
     * The rows shown; page 1 answers replace it and later pages add to it.
     */
    private List<DealBean.CBean.ListsBean> dealList = new ArrayList<>();
    /**
     * "0" lists the listings on sale, "1" the sold ones.
     */
    private String sell = "0";
    /**
     * Game the list is narrowed to; empty for all games.
     */
    private String gameName = "";
    /**
     * Last page accepted into dealList; set on every accepted answer, even one without a list.
     */
    private int pagecode = 1;
    /**
     * When true, load-more ends without a request; page-1 answers set it again.
     */
    private boolean isEnd = false;

    @Override
    protected int setLayout() {
        return R.layout.fragment_deal;
    }

    @Override
    protected void dealView(View v) {
        editSearch = findViewById(R.id.edit_deal_search);
        findViewById(R.id.text_deal_search).setOnClickListener(this);
        findViewById(R.id.text_deal_sell).setOnClickListener(this);
        findViewById(R.id.text_deal_record).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radio_group_deal)).setOnCheckedChangeListener(this);

        recyclerDeal = findViewById(R.id.recycler_deal);
        recyclerDeal.setLayoutManager(new LinearLayoutManager(mContext));
        dealAdapter = new DealAdapter(R.layout.item_deal, dealList);
        dealAdapter.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.view_empty, null));
        recyclerDeal.setAdapter(dealAdapter);
        dealAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getSell() is an int here, unlike the string sell filter; 1 opens the detail in
                // its sold-out mode, any other value in its selling mode.
                DealDetailActivity.startSelf(mContext, dealList.get(position).getId(),
                        dealList.get(position).getSell() == 1 ? DealDetailActivity.DD_ALL_SELLOUT : DealDetailActivity.DD_ALL_SELLING);
            }
        });
        dealAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    dealAdapter.loadMoreEnd();
                } else {
                    // Asks for the page after the last one accepted, under the current tab and
                    // game.
                    getDealList(pagecode + 1);
                }
            }
        }, recyclerDeal);
        // The first load uses the defaults: the on-sale tab and all games.
        getDealList(1);
    }

    /**
     * Page 1 replaces the list, later pages are added to it. An answer for another tab or game than
     * the current one is dropped.
     */
    private void getDealList(final int page) {
        // Snapshot of the filter this request was made for, checked again when the answer comes,
        // e.g. a page asked on tab "0" whose answer arrives after a switch to "1" is dropped.
        final String askedSell = sell;
        final String askedGame = gameName;
        // Passes gameName, MyApplication.id, "0", sell and the page as a string.
        NetWork.getInstance().requestDealList(gameName, MyApplication.id, "0", sell, String.valueOf(page),
                new OkHttpClientManager.ResultCallback<DealBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("requestDealList " + e.getMessage());
                        // Only the load-more state completes; pagecode stays, so the next
                        // load-more retries the same page.
                        dealAdapter.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(DealBean response) {
                        if (!askedSell.equals(sell) || !askedGame.equals(gameName)) {
                            return;
                        }
                        // Page 1 clears only after the snapshot check, so a dropped stale answer
                        // never wipes the current list.
                        if (page == 1) {
                            dealList.clear();
                        }
                        pagecode = page;
                        // Assumed until the answer proves otherwise, so an answer without a list
                        // also ends paging.
                        isEnd = true;
                        if (response != null && response.getC() != null && response.getC().getLists() != null) {
                            // listings assigned to another buyer are not offered
                            for (DealBean.CBean.ListsBean item : response.getC().getLists()) {
                                String assigner = item.getAssigner();
                                // Keeps the row when assigner is null, empty or equal to
                                // MyApplication.username; e.g. "" or the user's own name is shown,
                                // any other name is skipped.
                                if (assigner == null || "".equals(assigner) || assigner.equals(MyApplication.username)) {
                                    dealList.add(item);
                                }
                            }
                            // A filtered page can add fewer rows than were sent, even none, yet
                            // paging still follows now_page and total_page.
                            isEnd = response.getC().getNow_page() >= response.getC().getTotal_page();
                        }
                        if (page == 1) {
                            // a new tab or game may load more again
                            dealAdapter.setNewData(dealList);
                        } else {
                            // Later pages only notify the adapter that dealList has grown.
                            dealAdapter.notifyDataSetChanged();
                        }
                        // Completed after every accepted answer; if isEnd is now true, the next
                        // load-more calls loadMoreEnd.
                        dealAdapter.loadMoreComplete();
                    }
                });
    }

    /**
     * An empty name shows all games again; otherwise the game is looked up by name, and with several
     * matches the user picks one.
     */
    private void searchGame() {
        // Trimmed, so a name of only spaces counts as empty and clears the game filter.
        String name = editSearch.getText().toString().trim();
        if (name.isEmpty()) {
            showGame("");
            return;
        }
        NetWork.getInstance().requestGameList(name, new OkHttpClientManager.ResultCallback<DealsellGame>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed search leaves the current filter and list unchanged.
                Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DealsellGame response) {
                // A null answer and a null or empty list both end in the not-found toast.
                List<DealsellGame.CBean> games = response == null ? null : response.getC();
                if (games == null || games.isEmpty()) {
                    Toast.makeText(mContext, "没有找到该游戏", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String[] names = new String[games.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = games.get(i).getGamename();
                }
                // A single match is applied at once, without a dialog.
                if (names.length == 1) {
                    showGame(names[0]);
                    return;
                }
                // With two or more matches the user picks one; dismissing the dialog leaves the
                // filter unchanged.
                new AlertDialog.Builder(mContext).setTitle("选择游戏").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showGame(names[which]);
                    }
                }).show();
            }
        });
    }

    private void showGame(String name) {
        // Set before getDealList, so the new request and its snapshot use the chosen game; the
        // search box is overwritten with that name, so it shows the filter in force.
        gameName = name;
        editSearch.setText(name);
        getDealList(1);
    }

    private boolean checkLogin() {
        // When logged out, shows a toast and opens the login screen; callers act only on a true
        // result.
        if (!MyApplication.isLogined) {
            Toast.makeText(mContext, "请先登陆!", Toast.LENGTH_SHORT).show();
            LoginActivity.startSelf(mContext);
        }
        return MyApplication.isLogined;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_deal_search:
                searchGame();
                break;
            case R.id.text_deal_sell:
                // Selling needs a login; without one the login screen opens instead.
                if (checkLogin()) {
                    DealSellActivity.startSelfNew(mContext);
                }
                break;
            case R.id.text_deal_record:
                if (checkLogin()) {
                    DealRecordActivity.startSelf(mContext);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the sold-out button selects "0", the on-sale listings.
        sell = checkedId == R.id.radio_deal_sellout ? "1" : "0";
        // Reloads from page 1; the snapshot in getDealList drops any pending answer for the
        // previous tab.
        getDealList(1);
    }
}
