/*
 * Shows a two-pane game browser: a category list loads first, and then the games of the selected
 * category load page by page into one growing list. onCreate calls getTypes once. Only after the
 * categories arrive does getTypes start page 1 through getGames; category taps and scrolling to
 * the last row also call getGames. The fields TypeSelect, pagecode, isLoading and isDataOver are
 * shared by the tap handler, the scroll listener and the network callbacks, and together they
 * decide when another page may be requested.
 */
package com.zenvovio.box.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.AllGameAdapter;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.domain.GameTypeResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 全部游戏: game categories on the left, the games of the selected one on the right, a page more
 * each time the end of the list shows. Extras: "edition" and optional "position" (the category
 * index to open at).
 */
public class AllGameActivity extends BaseActivity {

    /**
     * Sent unchanged with every games request; it defaults to "0" when the intent carries no such
     * extra.
     */
    private String edition;
    /**
     * Index into typedatas of the selected category, and it is also compared with each row's
     * layout position to paint the selection. An out-of-range value from the intent is reset to 0
     * once the categories arrive.
     */
    private int TypeSelect;
    /**
     * The last page actually appended to datas. The scroll listener asks for pagecode + 1, so this
     * only advances after a successful, non-empty answer.
     */
    private int pagecode = 1;
    /**
     * Set when a page comes back empty or when now_page reaches total_page. It stops
     * scroll-triggered requests until a category tap clears it.
     */
    private boolean isDataOver = false;
    /**
     * True from the start of getGames until its callback settles, so the many onScrolled calls
     * during one request don't send duplicate page requests.
     */
    private boolean isLoading = false;
    private List<GameTypeResult.CBean> typedatas = new ArrayList<>();
    /**
     * Rows of every page loaded so far for the current category; a category tap clears it and each
     * page appends to it.
     */
    private List<AllGameResult.ListsBean> datas = new ArrayList<>();
    private TypeAdapter typeAdapter;
    private AllGameAdapter adapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_game);
        APPUtil.settoolbar(getWindow(), this);
        edition = getIntent().getStringExtra("edition");
        if (edition == null) {
            edition = "0";
        }
        TypeSelect = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.navigation_title)).setText("全部游戏");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView typeList = (RecyclerView) findViewById(R.id.allgame_type_rv);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TypeAdapter(typedatas);
        typeList.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // A tap restarts the right pane from page 1. The selection moves and both lists
                // redraw, then the old rows are dropped and isDataOver is cleared; without that,
                // the scroll listener would stay blocked after the previous category ran out of
                // pages.
                TypeSelect = position;
                typeAdapter.notifyDataSetChanged();
                datas.clear();
                adapter.notifyDataSetChanged();
                isDataOver = false;
                // pagecode is not reset here; it becomes 1 when this page's answer is applied.
                getGames(1);
            }
        });

        RecyclerView gameList = (RecyclerView) findViewById(R.id.allgame_rv);
        mLayoutManager = new LinearLayoutManager(this);
        gameList.setLayoutManager(mLayoutManager);
        adapter = new AllGameAdapter(this, datas, 0);
        // Set before the adapter binds rows: AllGameAdapter attaches the listener while binding.
        adapter.setOnItemClickListener(new AllGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean data) {
                GameDetailsLIActivity.startSelf(AllGameActivity.this, data.getId());
            }
        });
        gameList.setAdapter(adapter);
        gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll tick, so every gate is needed: more pages exist, no request
                // is in flight, the list is non-empty (so the empty list right after a tap doesn't
                // trigger), and the last row is visible. Example: with 20 rows loaded and last
                // visible position 19, 19 >= 20 - 1 holds and page pagecode + 1 is requested.
                if (!isDataOver && !isLoading && !datas.isEmpty()
                        && mLayoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    getGames(pagecode + 1);
                }
            }
        });
        // Games can only be requested once categories exist, because getGames reads
        // typedatas.get(TypeSelect); getTypes starts page 1 itself.
        getTypes();
    }

    private void getTypes() {
        NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(GameTypeResult response) {
                // Nothing is shown unless getA() is 1 and the category list is non-empty; in any
                // other case both panes stay empty.
                if (response == null || response.getA() != 1 || response.getC() == null || response.getC().isEmpty()) {
                    return;
                }
                typedatas.addAll(response.getC());
                // Clamps an index taken from the "position" extra; for example, position 7 with 5
                // categories opens category 0.
                if (TypeSelect < 0 || TypeSelect >= typedatas.size()) {
                    TypeSelect = 0;
                }
                typeAdapter.notifyDataSetChanged();
                getGames(1);
            }
        });
    }

    private void getGames(final int page) {
        isLoading = true;
        // The category id is captured now so the answer can be matched against whatever category
        // is selected when it returns.
        final String gameType = typedatas.get(TypeSelect).getId();
        NetWork.getInstance().requestAllGameMessage(edition, page, MyApplication.imei, gameType, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
            }

            @Override
            public void onResponse(AllGameResult response) {
                // An answer for a category no longer selected is dropped.
                if (!gameType.equals(typedatas.get(TypeSelect).getId())) {
                    return;
                }
                isLoading = false;
                // An empty or missing page ends paging and leaves pagecode unchanged.
                if (response == null || response.getLists() == null || response.getLists().isEmpty()) {
                    isDataOver = true;
                    return;
                }
                // pagecode moves only after a page is accepted, so the next scroll requests the
                // page after the last one shown.
                pagecode = page;
                datas.addAll(response.getLists());
                // Example: now_page 3 with total_page 3 marks the end, so page 4 is never
                // requested.
                if (response.getNow_page() >= response.getTotal_page()) {
                    isDataOver = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Category rows: the selected one white with its marker shown, the others grey.
     */
    class TypeAdapter extends BaseQuickAdapter<GameTypeResult.CBean, BaseViewHolder> {

        TypeAdapter(List<GameTypeResult.CBean> data) {
            super(R.layout.rank_list_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {
            TextView name = helper.getView(R.id.type_name);
            name.setText(item.getName());
            // Selection is matched by layout position, which lines up with typedatas because the
            // list is filled by a single addAll.
            boolean selected = helper.getLayoutPosition() == TypeSelect;
            name.setBackgroundColor(Color.parseColor(selected ? "#ffffff" : "#f6f6f6"));
            helper.getView(R.id.view).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
