/*
 * Shows a ranked game list split by category: a side list of categories from the server, a header
 * with the top three games of the selected category, and a paged list of the rest below it. On
 * view creation the categories are fetched, and page 1 of the selected category is requested only
 * once they arrive, since getRankData reads typedatas at TypeSelect. Page 1 fills topDatas and the
 * header, and later pages are appended to datas through load-more. Choosing a category or pulling
 * to refresh resets pagecode, isDataOver and datas and raises listRound, so answers still in
 * flight for the old list are ignored. The edition and pktype set through setEdition are sent with
 * every rank request.
 */
package com.zenvovio.box.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.GameAdapter;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.domain.GameTypeResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class RankListFragment  extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Page last requested for the current list. It starts at 1, load-more raises it before asking,
     * and a failed later page lowers it back by one.
     */
    private int pagecode=1;
    private EasyRefreshLayout refreshLayout;
    private GameAdapter adapter;
    /**
     * Set once a page comes back with no list or with fewer than 8 games; load-more then shows its
     * end instead of asking again. A category change and a refresh clear it.
     */
    private boolean isDataOver = false;
    /**
     * Rows below the header, shared with GameAdapter: the games from index 3 on of page 1, plus
     * every game of the later pages.
     */
    private List<AllGameResult.ListsBean> datas = new ArrayList<>();
    /**
     * The whole of page 1 for the current list, not only three games; the header taps read indices
     * 0 to 2 from it.
     */
    private List<AllGameResult.ListsBean> topDatas = new ArrayList<>();
    private ImageView firstIcon, secIcon, thriIcon;
    private TextView firstGame, secGame, thriGame,firstType,secType,thriType;
    private LinearLayout first,second,thrid;
    /**
     * Filters sent with each rank request, set through setEdition, which getIntance calls.
     */
    private String edition = "0",pktype="";
    private RecyclerView type_list;
    private TypeAdapter typeadapter;
    private List<GameTypeResult.CBean> typedatas=new ArrayList<>();
    /**
     * Index into typedatas of the selected category; getRankData sends that category's id, and
     * TypeAdapter highlights the row at this position.
     */
    private int TypeSelect=0;
    // Goes up each time the list starts again (another category or a refresh), so answers to the
    // requests made before are dropped.
    private int listRound=0;
    /**
     * Creates the fragment with its edition and pktype already set, so they are in place before
     * the first request is made.
     */
    public static RankListFragment getIntance(String edition_,String pktype_){
        RankListFragment fragment=new RankListFragment();

        fragment.setEdition(edition_,pktype_);
        return fragment;
    }
    public  void setEdition(String edition_,String pktype_){
        edition = edition_;
        pktype=pktype_;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Categories are requested here; the first rank page follows from their response, not from
        // this method.
        fragment_view = inflater.inflate(R.layout.champion_view, container, false);
        initView();
        getgametype();
        this.context = getActivity();
        return fragment_view;
    }

    private void initData() {
        getRankData(pagecode);
    }

    private void initView() {
        type_list=(RecyclerView) fragment_view.findViewById(R.id.type_list);
        type_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        typeadapter=new TypeAdapter(R.layout.rank_list_type,typedatas);
        type_list.setAdapter(typeadapter);
        typeadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The old index is kept so that both the previously selected row and the newly
                // selected row are rebound and their highlight swapped.
                int oldSelect=TypeSelect;
                TypeSelect=position;
                isDataOver=false;
                pagecode=1;
                // Raising listRound before the new request makes answers to the old category's
                // pages be dropped.
                listRound++;
                datas.clear();
                adapter.notifyDataSetChanged();
                getRankData(pagecode);
                typeadapter.notifyItemChanged(oldSelect);
                typeadapter.notifyItemChanged(TypeSelect);
            }
        });
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.ranklist_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // The header is inflated with the list's parent only for its layout parameters, and it is
        // attached to the adapter below, so it scrolls as the first row above datas.
        View header = getLayoutInflater().inflate(R.layout.rank_top_view, (ViewGroup) recyclerView.getParent(), false);
        firstGame = (TextView) header.findViewById(R.id.first_game_name);
        secGame = (TextView) header.findViewById(R.id.second_game_name);
        thriGame = (TextView) header.findViewById(R.id.third_game_name);
        firstIcon = (ImageView) header.findViewById(R.id.first_game_icon);
        secIcon = (ImageView) header.findViewById(R.id.sencond_game_icon);
        thriIcon = (ImageView) header.findViewById(R.id.third_game_icon);
        first= (LinearLayout) header.findViewById(R.id.first_parent);
        second= (LinearLayout) header.findViewById(R.id.sencond_parent);
        thrid= (LinearLayout) header.findViewById(R.id.third_parent);
        firstType=(TextView)header.findViewById(R.id.first_game_info);
        secType=(TextView)header.findViewById(R.id.second_game_info);
        thriType=(TextView)header.findViewById(R.id.third_game_info);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        thrid.setOnClickListener(this);
        refreshLayout = (EasyRefreshLayout) fragment_view.findViewById(R.id.ranklist_refesh_layout);
        // Paging is driven by the adapter's load-more listener, not by the refresh layout, whose
        // own load-more is turned off.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        LinearLayoutManager master_manager = new LinearLayoutManager(context);
        master_manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(master_manager);
        adapter = new GameAdapter(R.layout.game_item, datas);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(header);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameDetailsLIActivity.startSelf(context, datas.get(position).getId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 2-second delay, either the end marker is shown or the next page is asked
                // for; loadMoreComplete is called as soon as the request is sent, before its
                // answer arrives.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDataOver) {
                            adapter.loadMoreEnd();
                        } else {
                            // The page number goes up before the request is sent; each response of
                            // the current list is appended to datas.
                            pagecode++;
                            getRankData(pagecode);
                            adapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        }, recyclerView);

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Same reset as a category change, except that TypeSelect is kept, so page 1 of
                // the current category is fetched again.
                pagecode = 1;
                isDataOver = false;
                listRound++;
                datas.clear();
                adapter.notifyDataSetChanged();
                // The reload runs 1 second later on the calling thread's Handler, and the spinner
                // is closed right after the request is sent rather than when it answers.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Without categories, which failed on opening, the pull asks for them again.
                        if (typedatas.isEmpty())
                            getgametype();
                        else
                            getRankData(pagecode);
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * Requests one page of the selected category and merges it into the header and datas. It needs
     * typedatas to be non-empty with TypeSelect inside it. The pagecode parameter shadows the
     * field, and the field is written back only on error.
     */
    public void getRankData(final int pagecode) {
        // Snapshot of listRound; both callbacks compare it with the current value to tell whether
        // the list was restarted in the meantime.
        final int round = listRound;
        NetWork.getInstance().requestRankGameUrl(typedatas.get(TypeSelect).getId(),edition, pktype, MyApplication.imei, pagecode, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            // Errors are not shown; a failed later page is asked for again by the next load-more.
            @Override
            public void onError(Request request, Exception e) {
                // Example: page 3 fails while pagecode is 3, so it goes back to 2 and the next
                // load-more asks for 3 again. Page 1 is never rolled back, and a failure from an
                // older round leaves pagecode alone.
                if (round == listRound && pagecode > 1)
                    RankListFragment.this.pagecode = pagecode - 1;
            }

            @Override
            public void onResponse(AllGameResult response) {
                if (round != listRound)
                    return;
                // A missing list ends paging for this list and closes the refresh layout's
                // load-more state; the header and the rows are left as they were.
                if (response.getLists() == null) {
                    refreshLayout.loadMoreComplete();
                    isDataOver = true;
                } else {
                    // A page shorter than 8 games is taken as the last one. Example: page 1 with 5
                    // games fills the header with 3, adds 2 rows and stops further loads.
                    if (response.getLists().size() < 8) {
                        isDataOver = true;
                    }
                    // Only page 1 feeds the header: topDatas is replaced by the whole page, and
                    // the first three games go to the three slots.
                    if (pagecode == 1) {
                        topDatas.clear();
                        topDatas.addAll(response.getLists());
                        // The first three games fill the header; missing slots show a placeholder
                        switch (response.getLists().size()) {
                            // No games: all three slots get the placeholder text and an empty
                            // type, and their icons stop drawing, so an image from an earlier list
                            // is not left showing.
                            case 0:
                                thriGame.setText("暂无游戏");
                                thriType.setText("");
                                try {
                                    thriIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                secGame.setText("暂无游戏");
                                secType.setText("");
                                try {
                                    secIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                firstGame.setText("暂无游戏");
                                firstType.setText("");
                                try {
                                    firstIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // One game: the first slot is filled and its icon drawing is turned
                            // back on before Glide loads pic1; the second and third slots get the
                            // placeholder.
                            case 1:
                                firstGame.setText(response.getLists().get(0).getGamename());
                                firstType.setText(response.getLists().get(0).getTypeword());
                                try {
                                    firstIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                thriGame.setText("暂无游戏");
                                thriType.setText("");
                                try {
                                    thriIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                secGame.setText("暂无游戏");
                                secType.setText("");
                                try {
                                    secIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Two games: the first and second slots are filled, and the third gets
                            // the placeholder.
                            case 2:
                                secGame.setText(response.getLists().get(1).getGamename());
                                secType.setText(response.getLists().get(1).getTypeword());
                                try {
                                    secIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(1).getPic1()).into(secIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                firstGame.setText(response.getLists().get(0).getGamename());
                                firstType.setText(response.getLists().get(0).getTypeword());
                                try {
                                    firstIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                thriGame.setText("暂无游戏");
                                thriType.setText("");
                                try {
                                    thriIcon.setWillNotDraw(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Three or more games: all three slots are filled from indices 0 to 2.
                            default:
                                thriGame.setText(response.getLists().get(2).getGamename());
                                thriType.setText(response.getLists().get(2).getTypeword());
                                try {
                                    thriIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(2).getPic1()).into(thriIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                secGame.setText(response.getLists().get(1).getGamename());
                                secType.setText(response.getLists().get(1).getTypeword());
                                try {
                                    secIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(1).getPic1()).into(secIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                firstGame.setText(response.getLists().get(0).getGamename());
                                firstType.setText(response.getLists().get(0).getTypeword());
                                try {
                                    firstIcon.setWillNotDraw(false);
                                    Glide.with(context).load(response.getLists().get(0).getPic1()).into(firstIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Games from index 3 on go below the header. Example: page 1 of 10 games
                        // puts games 0 to 2 in the header and 7 rows in datas; with 3 or fewer
                        // games, no rows are added.
                        for (int i = 3; i < response.getLists().size(); i++) {
                            datas.add(response.getLists().get(i));
                        }
                    } else {
                        // Later pages are appended whole, and the header keeps the page 1 games.
                        datas.addAll(response.getLists());
                    }
                    // datas is the same list the adapter was built with; it is passed again and
                    // the whole list is redrawn.
                    adapter.setNewData(datas);
                    adapter.notifyDataSetChanged();
                    if (refreshLayout!=null)
                        refreshLayout.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each header slot opens the game at the same index of topDatas. The size check makes a
        // tap on a placeholder slot do nothing.
        switch (view.getId()){
            case R.id.first_parent:
                if (topDatas.size()>=1 && topDatas.get(0)!=null)
                    GameDetailsLIActivity.startSelf(context,topDatas.get(0).getId());
                break;
            case R.id.sencond_parent:
                if (topDatas.size()>=2 && topDatas.get(1)!=null)
                    GameDetailsLIActivity.startSelf(context,topDatas.get(1).getId());
                break;
            case R.id.third_parent:
                if (topDatas.size()>=3 && topDatas.get(2)!=null)
                    GameDetailsLIActivity.startSelf(context,topDatas.get(2).getId());
                break;
        }
    }

    /**
     * Fetches the category list, appends it to typedatas and starts page 1 of the selected
     * category. A failure shows a toast and leaves typedatas as it was; the next pull to refresh
     * calls this again while typedatas is still empty.
     */
    public void getgametype() {
        NetWork.getInstance().getGameType1( new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(GameTypeResult response) {
                // A null answer leaves typedatas unchanged and makes no rank request; if typedatas
                // is still empty, a refresh retries this call.
                if (response==null || response.getC()==null)
                    return;
                // Categories are appended, not replaced. initData runs after them because
                // getRankData reads typedatas.get(TypeSelect).
                typedatas.addAll(response.getC());
                typeadapter.notifyDataSetChanged();
                initData();
            }
        });

    }

    /**
     * Row adapter for the category list; it reads the outer TypeSelect to mark the selected row.
     */
    class TypeAdapter extends BaseQuickAdapter<GameTypeResult.CBean,BaseViewHolder>{

        public TypeAdapter(int layoutResId, @Nullable List<GameTypeResult.CBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {
            TextView type_t=helper.getView(R.id.type_name);
            type_t.setText(item.getName());
            View view=helper.getView(R.id.view);
            // The selected row gets a white background and a visible marker view. Every other row
            // gets a grey background and an invisible marker, which still keeps its space.
            if (helper.getPosition()==TypeSelect){
                type_t.setBackgroundColor(Color.parseColor("#ffffff"));
                view.setVisibility(View.VISIBLE);
            }else {
                type_t.setBackgroundColor(Color.parseColor("#f6f6f6"));
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
