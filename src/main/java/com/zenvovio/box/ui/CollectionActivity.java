/*
 * Shows one game collection: a header with title, picture and excerpt, then a list of its games
 * that grows a page at a time. onCreate reads the collection id and edition from the Intent,
 * builds the views in init, then getdata asks NetWork for page 1. Scrolling the NestedScrollView
 * to its exact bottom raises page and calls getdata again, and isLoading and isOver stop
 * overlapping requests and any request after the last page. Each response is appended to datas,
 * the list the adapter shows, and tapping a row opens GameDetailsLIActivity for that game.
 */
package com.zenvovio.box.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CollectionListResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CollectionActivity extends AppCompatActivity {

    /**
     * Collection id from the Intent, sent with every page request.
     */
    private String id;
    private TextView post_title;
    private ImageView back;
    private NestedScrollView scrollview;
    private TextView Collection_Explain;
    private ImageView Collection_topImage;
    private RecyclerView Collection_list;
    private ListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so addAll plus notifyDataSetChanged shows new
     * rows, and item clicks index into it by position.
     */
    private List<CollectionListResult.ListsBean> datas = new ArrayList<>();
    /**
     * Set once the server's current page equals its total page count; after that, scrolling to the
     * bottom asks for nothing.
     */
    private boolean isOver = false;
    /**
     * 1-based page number that getdata sends; raised before a request and lowered again when a
     * request fails.
     */
    private int page = 1;
    /**
     * True while a page request is out, so the bottom of the scroll view asks for one page at a time.
     */
    private boolean isLoading = false;
    /**
     * Edition string from the Intent, passed through unchanged to getCollection.
     */
    private String edition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ImmersionBar.with(this).statusBarColor(R.color.toolbarcolor).statusBarDarkFont(true, 0f).init();
        // Both extras must be read before getdata, because the request is built from them.
        id = getIntent().getStringExtra("id");
        edition = getIntent().getStringExtra("edition");
        // init must run first: the response callback writes into the views and adapter it creates.
        init();
        getdata();
    }

    public void init() {
        post_title = (TextView) findViewById(R.id.post_title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        Collection_Explain = (TextView) findViewById(R.id.Collection_Explain);
        Collection_topImage = (ImageView) findViewById(R.id.Collection_topImage);
        Collection_list = (RecyclerView) findViewById(R.id.Collection_list);

        // A vertical list inside the scroll view. Its bottom is detected on the NestedScrollView,
        // not on the RecyclerView.
        Collection_list.setLayoutManager(new LinearLayoutManager(CollectionActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new ListAdapter(R.layout.game_item, datas);
        Collection_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, Collection_list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CollectionActivity.this, GameDetailsLIActivity.class);
                // The clicked position indexes datas directly, and the row's game id goes to the
                // details screen as "gid".
                intent.putExtra("gid", datas.get(position).getGameid());
                startActivity(intent);
            }
        });
        /**
         * NestedScrollView滑动监听(滑动到最底部刷新数据)
         */
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's first child holds all the content, so its measured height is
                // the full scrollable height.
                View contentView = v.getChildAt(0);
                // The bottom is reached when scrollY equals the child height minus the viewport
                // height. For example, 2400 - 1600 = 800. Only exact equality counts. Each
                // matching event fires a request while isOver is false and no page is loading.
                if (scrollY == contentView.getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (isOver == false && !isLoading) {
                        // page is raised before getdata, because getdata reads the field when it
                        // builds the request.
                        page++;
                        getdata();
                    }
                }
            }
        });
    }

    public void getdata() {
        // Both callbacks clear this flag, so a finished or failed request lets the next bottom
        // trigger another.
        isLoading = true;
        NetWork.getInstance().getCollection(page + "", id, edition, new OkHttpClientManager.ResultCallback<CollectionListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
                // The page was not loaded, so the next bottom asks for it again.
                page--;
            }

            @Override
            public void onResponse(CollectionListResult response) {
                isLoading = false;
                if (response != null) {
                    // Only the first page fills the header; later pages only append rows.
                    if (page == 1) {
                        post_title.setText(response.getDetails().getPost_title());
                        Glide.with(CollectionActivity.this).load(response.getDetails().getPic1()).into(Collection_topImage);
                        Collection_Explain.setText("  " + response.getDetails().getPost_excerpt());
                    }
                    // A response with no list leaves the rows and the load-more footer as they
                    // are.
                    if (response.getLists() != null) {
                        datas.addAll(response.getLists());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    }
                    // Page numbers are compared with equals. For example, now_page 3 with
                    // total_page 3 sets isOver and shows the adapter's end-of-list footer.
                    if (response.getNow_page().equals(response.getTotal_page())) {
                        isOver = true;
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * Binds each game to the game_item layout: its name, its logo, its type and up to three
     * benefit labels.
     */
    class ListAdapter extends BaseQuickAdapter<CollectionListResult.ListsBean, BaseViewHolder> {

        public ListAdapter(int layoutResId, @Nullable List<CollectionListResult.ListsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CollectionListResult.ListsBean item) {
            helper.setText(R.id.tv_game_name, item.getGamename());
            ImageView gameLogo = helper.getView(R.id.game_item_sdv);
            // With no picture URL, no Glide load is started for this row.
            if (item.getPic1() != null) {
                Glide.with(CollectionActivity.this).load(item.getPic1()).into(gameLogo);
            }
            helper.setText(R.id.game_intro, item.getGametype());
            // Shows one label per benefit, up to three. For example, a list of 2 shows labels 1
            // and 2 and hides 3, and a list of 5 shows only its first three. A null list leaves
            // the label visibility untouched.
            if (item.getFuli() != null) {
                switch (item.getFuli().size()) {
                    case 0:
                        helper.getView(R.id.game_item_label1).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    case 1:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    case 2:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    default:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                        helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

}
