/*
 * Builds the home screen: an image banner, a horizontal recommended strip, a scrolling rebate
 * marquee, and one vertical list that shows hot, new or reservable games depending on the selected
 * tab. Each NetWork callback appends into a list field that an adapter already holds and then
 * notifies that adapter, so those lists are cleared and refilled in place. Each list has its own
 * page counter and end flag, and `number` records which list is on screen so that scrolling to the
 * bottom pages the right one. Pull-to-refresh resets all of this and repeats the first requests.
 * The inflated view is kept in fragment_view and reused across view recreation.
 */
package com.zenvovio.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajguan.library.EasyRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.AdvListAdapter;
import com.zenvovio.box.adapter.NewGameAdapter;
import com.zenvovio.box.adapter.ShouYeRecommendAdapter;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.domain.BannerBean;
import com.zenvovio.box.domain.MarqueeResult;
import com.zenvovio.box.domain.RecommendResult;
import com.zenvovio.box.domain.RecommendedGameBean;
import com.zenvovio.box.domain.SlideResult;
import com.zenvovio.box.domain.SyGameResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.AllGameActivity;
import com.zenvovio.box.ui.EventActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.GiftActivity;
import com.zenvovio.box.ui.InvateActivity;
import com.zenvovio.box.ui.MainActivity;
import com.zenvovio.box.ui.MallActivity;
import com.zenvovio.box.ui.NewSearchActivity;
import com.zenvovio.box.ui.RankActivity;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.AndroidVersionUtils;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;
import com.zenvovio.box.view.ScollerTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页fragment
 */

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The single vertical list. Its adapter is swapped among mListAdater, mNewGameAdapter and
     * mNewGameAdapter2 when a tab is clicked.
     */
    private RecyclerView recyclerView;

    private RecyclerView game_rv_new;

    /**
     * The three tab labels. The active tab is coloured colorPrimary and the other two
     * common_black.
     */
    private TextView hot_game_list, new_game_list, order_game_list;

    private NestedScrollView nestedScrollView;

    private EasyRefreshLayout easyRefreshLayout;

    private ConvenientBanner convenientBanner;//顶部广告栏

    /**
     * Backs mListAdater. It is cleared whenever page 1 of the hot list is requested.
     */
    private List<SyGameResult.ListsBean> mAdvDatas = new ArrayList<>();

    /**
     * Backs mNewGameAdapter for the new-game tab; mNewGameDatas2 below backs mNewGameAdapter2 for
     * the reservable tab.
     */
    private List<AllGameResult.ListsBean> mNewGameDatas;
    private List<AllGameResult.ListsBean> mNewGameDatas2;

    private AdvListAdapter mListAdater;//热点游戏adapter
    private NewGameAdapter mNewGameAdapter, mNewGameAdapter2;//新游和预告游戏adapter
    private ShouYeRecommendAdapter recommendAdapter;


    private LinearLayoutManager mLayoutManager, mNewGameLayoutManager, mLayoutManager2;

    // 网络图片
    private List<String> networkImages;

    //执行查询图标
    private ImageView btn_search;
    private LinearLayout allgame_to, main_newgame_to;

    private RelativeLayout search;
    private MainActivity mActivity;

    public static String gid = "";
    public static Double downloadPercent = 0.0;//下载百分比
    protected ImageLoader imageLoader;

    private LinearLayout llRank, llInvate, llNewGame, llActivity;
    /**
     * Passed to every request, to mListAdater and to search and all-games screens. getInstance
     * sets it before the view is built.
     */
    public String edition = "0";

    //记录热门游戏page
    private int pagecode = 1;
    //记录新游页面page
    private int pagecodenew = 1;
    //记录预约页面page
    private int pagecodeyu = 1;
    //记录哪个页面
    private int number = 1;

    private List<RecommendResult> mRecommendListData;

    /**
     * Set once the hot list returns an empty or missing page. It stops further scroll loading
     * until refresh clears it.
     */
    private boolean isDateOver = false;

    /**
     * Set when the new-game response reports that its current page equals the total page count.
     */
    private boolean isDateOvernew = false;

    /**
     * The same end flag for the reservable list.
     */
    private boolean isDateOveryu = false;

    //是否是预约的游戏
    private int isOrder = 0;//0为新游 1为预约


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onCreateView, because initView hands them to the
        // adapters and the first requests fill them.
        isLollipop = AndroidVersionUtils.overLollipop();
        context = getActivity();
        LogUtils.e("onCraeate");
        networkImages = new ArrayList<String>();
        mHotGamedatas = new ArrayList<>();
        mNewGameDatas = new ArrayList<>();
        mNewGameDatas2 = new ArrayList<>();
        mRecommendListData = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        // The image loader is initialised again on every onCreate.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Stores edition on the new fragment so that initView and every request can use it.
     */
    public static MainFragment getInstance(String edition) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.setEdition(edition);
        return mainFragment;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflation, wiring and the first requests run only when no view is kept. A recreated view
        // returns the same hierarchy with its data intact.
        if (fragment_view == null) {
            fragment_view = inflater.inflate(R.layout.fragment_main, null);
            initView();
            if(mHotGamedatas!=null){
                mHotGamedatas.clear();
            }
            getSlideData();//获取顶部广告栏


        }
        return fragment_view;
    }


    /**
     * This must run right after fragment_view is inflated, because it looks up every child view,
     * builds the adapters and fires the first requests.
     */
    public void initView() {

        nestedScrollView = fragment_view.findViewById(R.id.game_nsv);

        hot_game_list = fragment_view.findViewById(R.id.hot_game_list);
        hot_game_list.setOnClickListener(this);
        btn_search = (ImageView) fragment_view.findViewById(R.id.main_iv_search);
        btn_search.setOnClickListener(this);
        allgame_to = (LinearLayout) fragment_view.findViewById(R.id.main_gamemore);
        allgame_to.setOnClickListener(this);
        fanli_show = fragment_view.findViewById(R.id.fanli_show);
        // Called after fanli_show is found, because the response handler fills that view.
        getFanliData();
        main_newgame_to = fragment_view.findViewById(R.id.more_newgame);
        main_newgame_to.setOnClickListener(this);

        llRank = fragment_view.findViewById(R.id.fragment_layout_rank);
        llRank.setOnClickListener(this);
        llNewGame = fragment_view.findViewById(R.id.fragment_layout_newgame);
        llNewGame.setOnClickListener(this);
        llInvate = fragment_view.findViewById(R.id.fragment_layout_invate);
        llInvate.setOnClickListener(this);
        llActivity = fragment_view.findViewById(R.id.fragment_layout_activity);
        llActivity.setOnClickListener(this);

        new_game_list = fragment_view.findViewById(R.id.new_game_list);
        new_game_list.setOnClickListener(this);
        order_game_list = fragment_view.findViewById(R.id.order_game_list);
        order_game_list.setOnClickListener(this);


        search = (RelativeLayout) fragment_view.findViewById(R.id.home_search_edit);
        search.setOnClickListener(this);


        convenientBanner = (ConvenientBanner) fragment_view.findViewById(R.id.cb_tab);

        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.game_rv);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no item animator, the notifyItemInserted calls made when pages are appended do not
        // play animations.
        recyclerView.setItemAnimator(null);
        mListAdater = new AdvListAdapter(R.layout.maingame_item, mAdvDatas, getActivity(),edition);

        mNewGameLayoutManager = new LinearLayoutManager(context);
        mNewGameAdapter = new NewGameAdapter(context, mNewGameDatas, 3);
        mNewGameAdapter2 = new NewGameAdapter(context, mNewGameDatas2, 3);
        // The reservable list passes isOrder to the detail screen as well as the id. The new-game
        // list, set up below, passes only the id.
        mNewGameAdapter2.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean listsBean) {
                GameDetailsLIActivity.startSelf(context, listsBean.getId(), isOrder);
            }
        });
        mNewGameAdapter.setOnItemClickListener(new NewGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AllGameResult.ListsBean newGameResult) {
                GameDetailsLIActivity.startSelf(context, newGameResult.getId());
            }
        });
        // The hot adapter is shown first, which matches number starting at 1.
        recyclerView.setAdapter(mListAdater);

        // The first page of each list is requested here. Refresh repeats the same four requests.
        // pagecode holds the next hot page to ask for, so asking for page 1 moves it on to 2.
        getData();
        getHotGameData(pagecode++);
        getNewgameData();
        getOrderGameData();

        recommendAdapter = new ShouYeRecommendAdapter(mRecommendListData, context);
        recommendAdapter.setOnItemClickListener(new ShouYeRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameDetailsLIActivity.startSelf(context, mRecommendListData.get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        game_rv_new = fragment_view.findViewById(R.id.game_rv_new);
        game_rv_new.setHasFixedSize(true);
        game_rv_new.setItemAnimator(null);
        mLayoutManager2 = new LinearLayoutManager(context);
        // The recommended strip scrolls sideways, and setHasFixedSize above tells the RecyclerView
        // that item changes leave its own size unchanged.
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        game_rv_new.setLayoutManager(mLayoutManager2);
        game_rv_new.setAdapter(recommendAdapter);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The floating search icon is hidden while the search bar is visible and shown
                // once it scrolls out of view.
                if (seeSearch()) {
                    btn_search.setVisibility(View.GONE);
                } else {
                    btn_search.setVisibility(View.VISIBLE);
                }

                // The bottom is reached when the scroll offset equals the content height minus the
                // viewport height. For example, a child 3000 px tall in an 1800 px view triggers
                // only at scrollY 1200, so any other offset loads nothing.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    switch (number) {
                        case 1:
                            if (!isDateOver) {
                                // The post-increment requests the current counter value. After
                                // refresh has asked for page 1, pagecode is 2, so this asks for
                                // page 2 and leaves the counter at 3.
                                getHotGameData(pagecode++);
                            } else {
                                mListAdater.loadMoreEnd();
                            }
                            break;
                        case 2:
                            if (!isDateOvernew) {
                                // The new and reservable counters hold the last page already asked
                                // for, starting at 1, so they are raised first and then read
                                // inside the request method.
                                pagecodenew++;
                                getNewgameData();
                            }
                            break;
                        case 3:
                            if (!isDateOveryu) {
                                pagecodeyu++;
                                getOrderGameData();
                            }
                            break;
                    }

                }
            }
        });
        // The adapter's own load-more triggers a request only while pagecode is still 1, that is
        // before page 1 has been asked for. Later pages come from the scroll listener.
        mListAdater.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (pagecode == 1) {
                    getHotGameData(pagecode++);
                }
            }
        });

        mListAdater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without an id do not open a detail screen.
                if (mAdvDatas.get(position).getId() != null) {
                    GameDetailsLIActivity.startSelf(context, mAdvDatas.get(position).getId());
                }
            }
        });
        easyRefreshLayout = (EasyRefreshLayout) fragment_view.findViewById(R.id.easyrefreshlayout);
        easyRefreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // This empties every list that an adapter holds. The hot, new and reservable lists
                // are refilled by the requests below, and the flags and counters return to their
                // first-page values.
                mAdvDatas.clear();
                mNewGameDatas.clear();
                mNewGameDatas2.clear();
                mRecommendListData.clear();
                // The strip keeps its adapter, so it is told at once; the game lists are set on
                // recyclerView again below.
                recommendAdapter.notifyDataSetChanged();
                isDateOver = false;
                isDateOvernew = false;
                isDateOveryu = false;
                pagecode = 1;
                pagecodenew = 1;
                pagecodeyu = 1;
                getData();
                // Only the hot-list callbacks call refreshComplete, so the refresh indicator stops
                // when page 1 of the hot list answers or fails.
                getHotGameData(pagecode++);
                getNewgameData();
                getOrderGameData();
                // Rebinding mListAdater shows the emptied hot list and also switches away from
                // whichever tab was open, matching number = 1 and the tab colours below.
                recyclerView.setAdapter(mListAdater);
                number = 1;
                order_game_list.setTextColor(getResources().getColor(R.color.common_black));
                new_game_list.setTextColor(getResources().getColor(R.color.common_black));
                hot_game_list.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            @Override
            public void onLoadMore() {

                // This only ends the layout's own load-more state. Paging comes from the scroll
                // listener instead.
                easyRefreshLayout.loadMoreComplete();
            }
        });

    }

    /**
     * 新游
     */
    private void getNewgameData() {
        // The page sent is whatever pagecodenew holds at call time, so callers must update the
        // counter before calling.
        NetWork.getInstance().requestSyNewGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, pagecodenew, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AllGameResult allGameResult) {
                if (allGameResult == null) {
                    return;
                }
                // Items are notified as inserted from the old end to the new end.
                int pos = mNewGameDatas.size();
                // This appends to the existing rows, so page 2 lands after page 1 and nothing is
                // removed.
                mNewGameDatas.addAll(allGameResult.getLists());

                for (int i = pos; i < mNewGameDatas.size(); i++) {
                    mNewGameAdapter.notifyItemInserted(i);
                }
                // When the response reports page 3 of 3, for example, isDateOvernew becomes true
                // and the scroll listener stops asking for new-game pages.
                if (allGameResult.getNow_page() == allGameResult.getTotal_page()) {
                    isDateOvernew = true;
                }
            }
        });
    }

    /**
     * 预约
     */
    private void getOrderGameData() {
        NetWork.getInstance().requestSyOrderGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, pagecodeyu, new OkHttpClientManager.ResultCallback<AllGameResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AllGameResult allGameResult) {
                // A null response leaves the list, the counter and the end flag unchanged.
                if (allGameResult == null) {
                    return;
                }
                int pos = mNewGameDatas2.size();
                mNewGameDatas2.addAll(allGameResult.getLists());

                for (int i = pos; i < mNewGameDatas2.size(); i++) {
                    mNewGameAdapter2.notifyItemInserted(i);
                }
                // This uses the same now-page equals total-page test to stop paging the reservable
                // list.
                if (allGameResult.getNow_page() == allGameResult.getTotal_page()) {
                    isDateOveryu = true;
                }
            }
        });
    }


    /**
     * 获得幻灯片数据
     */
    public void getSlideData() {
        // Cleared before the request so that a later call does not add the same pictures a second
        // time.
        networkImages.clear();
        NetWork.getInstance().requestSlideUrl(edition, new OkHttpClientManager.ResultCallback<List<SlideResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final List<SlideResult> response) {
                if (response == null) {
                    return;
                }
                // One picture is added per slide in response order, so a banner position indexes
                // straight back into response in the click handler.
                for (int i = 0; i < response.size(); i++) {
                    networkImages.add(response.get(i).getSlide_pic());
                }

                convenientBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages).setPointViewVisible(true).startTurning(2000).setPageIndicator(new int[]{R.mipmap.wancms_point_black, R.mipmap.wancms_point_bule}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                        // A slide whose gid is null or "0" shows a toast instead of opening a
                        // game.
                        if (response.get(position).getGid() == null) {
                            Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                        } else if (response.get(position).getGid().equals("0")) {
                            Toast.makeText(context, "未绑定游戏！", Toast.LENGTH_SHORT).show();
                        } else {
                            GameDetailsLIActivity.startSelf(context, response.get(position).getGid());
                        }
                    }
                }).setManualPageable(true);
            }
        });
    }

    /**
     * Banner page holder: createView makes one ImageView that stretches to fill the page, and
     * UpdateUI loads the page's URL into it with Glide.
     */
    public class NetworkImageHolderView implements Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is bound to the host activity rather than to the context passed in.
            Glide.with(getActivity()).load(data).into(imageView);
        }
    }

    private BannerBean bannerData;

    private List<AllGameResult.ListsBean> mHotGamedatas;

    /**
     * A request for page 1 empties the hot list at once, before the response arrives. This is how
     * refresh and the first load start from an empty list.
     */
    private void getHotGameData(int page) {
        if (page == 1)
            mAdvDatas.clear();
        NetWork.getInstance().requestSyHotGameUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, page, new OkHttpClientManager.ResultCallback<SyGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request still stops a running refresh indicator. The list and counter
                // are left unchanged.
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {

                    easyRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onResponse(SyGameResult syGameResult) {
                if (easyRefreshLayout != null && easyRefreshLayout.isRefreshing()) {

                    easyRefreshLayout.refreshComplete();
                }
                // A null result only ends the adapter's load-more state and leaves isDateOver
                // unchanged.
                if (syGameResult == null) {
                    mListAdater.loadMoreComplete();
                    return;
                }
                // An empty or missing page marks the hot list as finished. A non-empty list is
                // still appended below even after an empty-looking response.
                if (syGameResult.getLists() == null || syGameResult.getLists().size() == 0) {
                    isDateOver = true;
                    mListAdater.loadMoreEnd();
                }
                if (syGameResult.getLists() != null) {
                    // The new page's rows are notified as inserted, from the old end of the list.
                    int pos = mAdvDatas.size();
                    mAdvDatas.addAll(syGameResult.getLists());

                    for (int i = pos; i < mAdvDatas.size(); i++) {
                        mListAdater.notifyItemInserted(i);
                    }
                }
                // Ends the adapter's loading state after the rows are added, so it can ask for
                // more again.
                mListAdater.loadMoreComplete();
            }
        });
    }

    private RecommendedGameBean gameBean;
    private ScollerTextView fanli_show;

    private void getData() {
        // The recommended strip always asks for page 1. Refresh empties mRecommendListData first,
        // so the results do not stack.
        NetWork.getInstance().requestRecommendUrl(edition, MyApplication.phoneType, APPUtil.getAgentId(context), MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(List<RecommendResult> recommendResults) {
                if (recommendResults == null) {
                    return;
                }
                mRecommendListData.addAll(recommendResults);
                recommendAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The three tab cases swap the shared list's adapter, and the
        // other cases open other screens.
        switch (v.getId()) {
            case R.id.btn_mall:
                //商城
                Util.skip(context, MallActivity.class);
                break;
            case R.id.btn_gift:
                startActivity(new Intent(context, GiftActivity.class));
                break;
            case R.id.main_iv_search:
                NewSearchActivity.startSelf(context, edition);
                break;

            case R.id.home_search_edit:

                NewSearchActivity.startSelf(context,edition);
                break;
            case R.id.main_gamemore:
                Intent intent = new Intent(getActivity(), AllGameActivity.class);
                intent.putExtra("edition",edition);
                context.startActivity(intent);
                break;

            case R.id.fragment_layout_rank:
                RankActivity.startSelf(context, 0);
                break;
            case R.id.fragment_layout_newgame:
                RankActivity.startSelf(context, 1);
                break;
            case R.id.fragment_layout_invate:
                Intent intentInvate = new Intent(context, InvateActivity.class);
                context.startActivity(intentInvate);
                break;
            case R.id.fragment_layout_activity:
                EventActivity.startSelf(context);
                break;
            case R.id.hot_game_list:
                // Switching tabs reattaches an adapter whose list already holds its loaded pages,
                // so nothing is requested again. number then redirects scroll paging to that list.
                recyclerView.setAdapter(mListAdater);
                number = 1;
                order_game_list.setTextColor(getResources().getColor(R.color.common_black));
                new_game_list.setTextColor(getResources().getColor(R.color.common_black));
                hot_game_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.new_game_list:
                isOrder = 0;
                // Set to 0 for the new-game tab and to 1 in the reservable case below.
                recyclerView.setAdapter(mNewGameAdapter);
                number = 2;
                new_game_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                order_game_list.setTextColor(getResources().getColor(R.color.common_black));
                hot_game_list.setTextColor(getResources().getColor(R.color.common_black));
                break;
            case R.id.order_game_list:
                isOrder = 1;
                recyclerView.setAdapter(mNewGameAdapter2);
                number = 3;
                order_game_list.setTextColor(getResources().getColor(R.color.colorPrimary));
                new_game_list.setTextColor(getResources().getColor(R.color.common_black));
                hot_game_list.setTextColor(getResources().getColor(R.color.common_black));
                break;
            case R.id.more_newgame:
                // Opens the same ranking screen and index as the new-game shortcut.
                RankActivity.startSelf(context, 1);
                break;

        }
    }

    private boolean isLollipop;

    @Override
    public void onDestroy() {
        // fragment_view outlives this fragment instance's view. Detaching it here lets it be
        // attached to a parent again, because a view with a parent cannot be added to another.
        super.onDestroy();
        if (fragment_view != null) {
            ViewGroup parent = (ViewGroup) fragment_view.getParent();
            if (parent != null) {
                parent.removeView(fragment_view);
            }
        }
    }

    //判断搜索栏是否可见
    private boolean seeSearch() {
        Rect scrollBounds = new Rect();
        nestedScrollView.getHitRect(scrollBounds);
        // getLocalVisibleRect returns true when any part of the search bar lies inside the visible
        // area. In that case the floating search icon is hidden.
        if (search.getLocalVisibleRect(scrollBounds)) {
            return true;
        }
        return false;
    }

    // 循环显示返利信息
    private void getFanliData() {
        NetWork.getInstance().requestFanli(new OkHttpClientManager.ResultCallback<MarqueeResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MarqueeResult response) {
                // No answer, or a fragment no longer attached (getResources() would throw), shows
                // nothing.
                if (response != null && isAdded() && response.getA() == 1) {
                    List<SpannableString> list = new ArrayList<SpannableString>();

                    // One coloured line is built for each entry in getC(), using the three values
                    // as arguments to the main_rebate format string.
                    for (int i = 0; i < response.getC().size(); i++) {
                        String username = response.getC().get(i).getUsername();
                        String gamename = response.getC().get(i).getGamename();
                        String money = "" + response.getC().get(i).getMoney();
                        String text = String.format(getResources().getString(R.string.main_rebate),
                                username, gamename, money);


                        SpannableString spString = new SpannableString(text);
                        // Three ranges are coloured from fixed offsets and value lengths. With
                        // username "abc", gamename "xy" and money "50", the spans are 2 to 5 in
                        // black, 9 to 11 in colorPrimary and 12 to 14 in red.
                        int start = 2;
                        int end = start + username.length();
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_black)), start, end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end + 4;
                        end = start + gamename.length();
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), start, end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        start = end + 1;
                        end = start + money.length();
                        spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), start, end,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        list.add(spString);

                    }

                    // The whole list is handed over first, and then scrolling starts.
                    fanli_show.setList(list);
                    fanli_show.startScroll();
                }

            }
        });
    }

}
