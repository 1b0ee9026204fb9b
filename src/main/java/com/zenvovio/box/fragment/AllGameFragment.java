/*
 * Shows a paged list of games in a RecyclerView and opens a game's details on tap. onCreateView
 * resets the list and asks for page 1; each time the adapter reports the end of the list, getData
 * asks for pagecode + 1 through the overridable request method. A response adds its games, records
 * the page, and either ends loading or leaves more pages open by comparing now_page with
 * total_page. Subclasses replace only request and keep all of this paging.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.GameAdapter;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 全部游戏: every game of the edition (game type "0"), a page more each time the end of the list
 * shows. HotGameFragment and NewGameFragment are the same list with another request.
 */
public class AllGameFragment extends BaseFragment {

    /**
     * Edition sent with each page request; getInstance overwrites this default.
     */
    protected String edition = "0";
    /**
     * Last page added to datas; the next load-more asks for pagecode + 1. Only an answer that has
     * games moves it.
     */
    private int pagecode = 1;
    /**
     * Once true, load-more stops at loadMoreEnd without any network call.
     */
    private boolean isDataOver = false;
    private List<AllGameResult.ListsBean> datas = new ArrayList<>();
    private GameAdapter adapter;

    public static AllGameFragment getInstance(String edition) {
        AllGameFragment fragment = new AllGameFragment();
        fragment.edition = edition;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_home_games, container, false);
        context = getActivity();
        RecyclerView recyclerView = (RecyclerView) fragment_view.findViewById(R.id.home_games_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GameAdapter(R.layout.game_item, datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details of the tapped row's game, looked up by position in datas.
                GameDetailsLIActivity.startSelf(getActivity(), datas.get(position).getId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isDataOver) {
                    adapter.loadMoreEnd();
                } else {
                    // Asks for the page after the last one loaded, e.g. page 3 after pages 1 and
                    // 2.
                    getData(pagecode + 1);
                }
            }
        }, recyclerView);
        // datas is a field and outlives the view, so without clearing it a recreated view would
        // append page 1 onto the games it already holds.
        datas.clear();
        isDataOver = false;
        getData(1);
        return fragment_view;
    }

    /**
     * The request for one page of this list.
     */
    protected void request(int page, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
        // Passes edition, page, MyApplication.imei and "0" to NetWork; subclasses override this to
        // call another request with the same callback.
        NetWork.getInstance().requestAllGameMessage(edition, page, MyApplication.imei, "0", callback);
    }

    /**
     * page is final so the callback can record it; pagecode only moves once the answer has games,
     * so a failed page is asked for again.
     */
    private void getData(final int page) {
        request(page, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // An error only completes the load-more state, so scrolling to the end again
                // retries the same page.
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(AllGameResult response) {
                // No games or the last page ends the paging.
                if (response == null || response.getLists() == null || response.getLists().isEmpty()) {
                    isDataOver = true;
                    adapter.loadMoreEnd();
                    return;
                }
                pagecode = page;
                datas.addAll(response.getLists());
                adapter.notifyDataSetChanged();
                // e.g. now_page 5 of total_page 5 ends loading; 4 of 5 leaves it open for page 5.
                if (response.getNow_page() >= response.getTotal_page()) {
                    isDataOver = true;
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}
