/*
 * Lists the comments of one game, loading them page by page in the shared GameListFragment layout.
 * onCreateView reads the game id from the arguments, gets the RecyclerView from list() with the
 * empty-list text, and wires tapping and load-more. onResume always loads page 1, which clears and
 * refills the list. getData is the single path for every page: page 1 replaces datas, later pages
 * are added, and isEnd follows now_page against total_page.
 */
package com.zenvovio.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.GameDetailsCommentsAdapter;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.CommentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏详情的评论页：本游戏的评论，分页加载；回到页面时从第一页重新取（刚写的评论也显示出来）；
 * 点击评论打开评论详情。
 */
public class CommentsFragment extends GameListFragment {

    private String gid;
    /**
     * Last page added; load-more asks for pagecode + 1.
     */
    private int pagecode = 1;
    /**
     * When true, load-more ends without a request; every answer sets it again.
     */
    private boolean isEnd = false;
    private List<CommentsResult.CBean.ListsBean> datas = new ArrayList<>();
    private GameDetailsCommentsAdapter adapter;

    public static CommentsFragment getInstance(String gid) {
        return withArgs(new CommentsFragment(), "gid", gid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        gid = getArguments().getString("gid");
        RecyclerView rv = list(view, "暂无评论，快来抢沙发吧");
        // The adapter also gets gid, besides the shared datas list it displays.
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, datas, gid);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // CommentDetailActivity 从 sticky 事件取评论，从 extra 取 gid
                EventBus.getDefault().postSticky(datas.get(position));
                Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    // Asks for the page after the last one added, e.g. page 2 after page 1.
                    getData(pagecode + 1);
                }
            }
        }, rv);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded on every resume, including the first, so onCreateView does no load of
        // its own.
        getData(1);
    }

    private void getData(final int page) {
        NetWork.getInstance().requestgetCommentsMessage(gid, page, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors leave datas, pagecode and isEnd unchanged, so load-more retries the same
                // page.
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(CommentsResult result) {
                // Cleared inside the callback rather than before the request, so the old list
                // stays visible until the answer arrives; it is cleared even when the answer is
                // unusable.
                if (page == 1) {
                    datas.clear();
                }
                // Only an answer whose a is "1" and whose list is non-null adds comments; any
                // other answer ends paging.
                if (result != null && "1".equals(result.getA()) && result.getC() != null && result.getC().getLists() != null) {
                    pagecode = page;
                    datas.addAll(result.getC().getLists());
                    // e.g. page 2 of 2 sets isEnd, page 1 of 3 leaves it false; because it is
                    // recomputed on each answer, a page-1 reload opens paging again.
                    isEnd = result.getC().getNow_page() >= result.getC().getTotal_page();
                } else {
                    isEnd = true;
                }
                adapter.notifyDataSetChanged();
                // Completed after every answer, even at the end; the next load-more event then
                // finds isEnd and calls loadMoreEnd.
                adapter.loadMoreComplete();
                // The empty text shows whenever datas is empty after an answer, including a failed
                // first page.
                tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
