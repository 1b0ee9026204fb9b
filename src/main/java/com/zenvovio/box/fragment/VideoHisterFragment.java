/*
 * Shows a two-column grid of video entries fetched page by page from NetWork.getVideoHister. The
 * datas list is handed to the adapter, and every successful page is appended to it, while pagecode
 * and isOver track the paging position. Pull-to-refresh, and becoming visible while logged in,
 * both reset to page 1 and clear the list. The adapter's load-more callback requests the next page
 * until the last page is reached. Tapping an item passes its entry to VideoActivity through a
 * static field before starting it.
 */
package com.zenvovio.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.VideoIsGoodResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.VideoActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class VideoHisterFragment extends Fragment {
    private View view;
    private RecyclerView hister_list;
    private List<VideoIsGoodResult.CBean.ListsBean> datas = new ArrayList<>();
    private histerAdapter adapter;
    /**
     * Number of the page last requested, starting at 1; it is raised before a load-more request
     * and lowered again in onError.
     */
    private int pagecode = 1;
    /**
     * Set once the server reports the current page equal to the total page count; it blocks
     * further load-more requests until a reset.
     */
    private boolean isOver = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_hister,container,false);
        init();
        // Loads page 1 as soon as the view is created; init must run first because the callback
        // uses adapter and swipeRefreshLayout.
        getdata();
        return view;
    }

    public void init(){
        hister_list = (RecyclerView) view.findViewById(R.id.hister_list);
        hister_list.setLayoutManager(new GridLayoutManager(getActivity(),2));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagecode = 1;
                isOver = false;
                datas.clear();
                adapter.setNewData(datas);
                getdata();
            }
        });
        adapter = new histerAdapter(datas);
        hister_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // VideoActivity reads the chosen entry from its static datas field, so that field
                // is set before the activity starts.
                VideoActivity.datas = datas.get(position);
                Intent i = new Intent(getActivity(),VideoActivity.class);
                startActivity(i);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pagecode 2 and isOver false, the next request is for page 3.
                if (!isOver){
                    Log.i("aaa",""+pagecode);
                    pagecode+=1;
                    getdata();
                }
            }
        },hister_list);
    }
    public void getdata(){
        NetWork.getInstance().getVideoHister(""+pagecode, new OkHttpClientManager.ResultCallback<VideoIsGoodResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // The page asked for did not arrive: the next load-more asks for it again.
                pagecode -= 1;
                adapter.loadMoreFail();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(VideoIsGoodResult response) {
                if (response == null){
                    // A null body, a status other than 1 and a missing C block are all handled as
                    // errors, so each of them also rolls pagecode back.
                    onError(null, null);
                    return;
                }
                if (response.getA()!= 1) {
                    onError(null, null);
                    return;
                }
                if (response.getC() == null){
                    onError(null, null);
                    return;
                }
                datas.addAll(response.getC().getLists());
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
                swipeRefreshLayout.setRefreshing(false);
                // Example: now_page 3 with total_page 3 ends paging, and loadMoreEnd stops the
                // footer from asking again.
                if (response.getC().getNow_page() == response.getC().getTotal_page()){
                    isOver = true;
                    adapter.loadMoreEnd();
                }

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 each time the fragment becomes visible to a logged-in user; when not
        // logged in, the current list is kept.
        if (isVisibleToUser && MyApplication.isLogined){
            pagecode = 1;
            isOver = false;
            datas.clear();
            adapter.setNewData(datas);
            getdata();
        }
    }

    class histerAdapter extends BaseQuickAdapter<VideoIsGoodResult.CBean.ListsBean, BaseViewHolder> {

        public histerAdapter(@Nullable List<VideoIsGoodResult.CBean.ListsBean> data) {
            super(R.layout.video_hister_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoIsGoodResult.CBean.ListsBean item) {
            ImageView game_image = (ImageView) helper.getView(R.id.game_image);
            Glide.with(getActivity()).load(item.getVideo_pic()).error(R.mipmap.no_png).into(game_image);
            helper.setText(R.id.game_name,item.getGamename());
            helper.setText(R.id.game_type,item.getGametype());
            helper.setText(R.id.game_down_number,item.getDownloadnum());
            helper.setText(R.id.play_number,item.getDownloadnum());
            helper.setText(R.id.time,item.getTime());
        }
    }
}
