/*
 * Shows a single comment with its replies, and lets the user reply to it or like it. The comment
 * does not come in the Intent: it arrives as a sticky EventBus event, caught while the activity
 * registers in onCreate. That event handler stores the comment, then initView builds the views and
 * starts the reply request, then initData fills the header. Replies load once in an AsyncTask into
 * a list shared with SecondCommentAdapter. Replying opens DialogWriteComments, and liking calls
 * likeCommentUrl and raises the shown count.
 */
package com.zenvovio.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.SecondCommentAdapter;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.fragment.DialogWriteComments;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUsername;
    private TextView tvWrite;
    private LinearLayout llLike;
    private TextView tvContent;
    private TextView tvComments;
    private TextView tvLike;
    private TextView tvTime;
    private TextView tvCoin;
    private ImageView imgUserIcon;
    private ImageView imgLike;
    private ImageView imgVip;
    private RecyclerView rvComments;
    /**
     * The comment being shown. It starts as an empty bean and is replaced by the sticky event
     * before any view reads it.
     */
    private CommentsResult.CBean.ListsBean mDatas = new CommentsResult.CBean.ListsBean();
    /**
     * Reply list passed to SecondCommentAdapter. The reply request appends into it and then
     * notifies the adapter.
     */
    private List<CommentsResult.CBean.ListsBean> mSeDatas = new ArrayList<>();
    /**
     * True once the reply page returned is the last one. The load-more listener then shows the end
     * footer instead of completing.
     */
    private boolean isEnd = false;
    private SecondCommentAdapter adapter;
    private EditText etContent;
    private Button btnSend;
    /**
     * The server's success code, compared with the result's A field.
     */
    private String SUCCED = "1";
    private boolean isAnswer = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentdetail);
        // Registration comes after setContentView because EventBus hands over a pending sticky
        // event inside register, on this thread. onEventComments, and with it findViewById,
        // therefore runs before onCreate returns.
        EventBus.getDefault().register(this);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "评论");
    }

    private void initView() {
        tvUsername = (TextView) findViewById(R.id.rv_comments_tv_username);
        tvContent = (TextView) findViewById(R.id.rv_comments_tv_comments);
        tvComments = (TextView) findViewById(R.id.comment_num_text);
        tvLike = (TextView) findViewById(R.id.comment_like_text);
        tvTime = (TextView) findViewById(R.id.rv_comments_tv_time);
        tvCoin = (TextView) findViewById(R.id.reward_num);
        imgUserIcon = (ImageView) findViewById(R.id.rv_comments_iv_usericon);
        imgLike = (ImageView) findViewById(R.id.comment_like_img);
        imgLike.setOnClickListener(this);
        imgVip = (ImageView) findViewById(R.id.vip_level);
        rvComments = (RecyclerView) findViewById(R.id.comment_detail_rv);
        tvWrite = (TextView) findViewById(R.id.detail_page_do_comment);
        tvWrite.setOnClickListener(this);
        llLike = (LinearLayout) findViewById(R.id.like_num_parent);
        llLike.setOnClickListener(this);
        // Runs before the adapter is built because it sets gid, which the adapter's constructor
        // takes. Its onPostExecute runs later on the main thread, so adapter is assigned by the
        // time the result is added.
        getSecondaryComments();
        adapter = new SecondCommentAdapter(mSeDatas, gid);
        rvComments.setHasFixedSize(true);
        rvComments.setItemAnimator(null);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(adapter);

        // No further page is fetched here; the listener only ends or completes the footer
        // according to isEnd.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isEnd) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, rvComments);
    }

    private void initData() {
        tvUsername.setText(mDatas.getFull_name());
        tvContent.setText(mDatas.getContent());
        tvLike.setText(mDatas.getGood());
        tvComments.setText(mDatas.getNumber_reply());
        tvTime.setText(mDatas.getCreatetime());
        tvLike.setText(mDatas.getGood());
        // Levels 0 to 5 each choose a VIP icon; any other level leaves the icon unchanged.
        switch (mDatas.getSupermemberlevel()) {
            case 0:
                imgVip.setImageResource(R.mipmap.vip_logo_0);
                break;
            case 1:
                imgVip.setImageResource(R.mipmap.vip_logo_1);
                break;
            case 2:
                imgVip.setImageResource(R.mipmap.vip_logo_2);
                break;
            case 3:
                imgVip.setImageResource(R.mipmap.vip_logo_3);
                break;
            case 4:
                imgVip.setImageResource(R.mipmap.vip_logo_4);
                break;
            case 5:
                imgVip.setImageResource(R.mipmap.vip_logo_5);
                break;
        }
        //判断是否点赞了
        if (mDatas.getIsgood() == 1) {
            imgLike.setImageResource(R.mipmap.ic_comment_praise_select);
        } else {
            imgLike.setImageResource(R.mipmap.ic_comment_praise);
        }
        Glide.with(this).load(mDatas.getAvatar()).asBitmap().into(imgUserIcon);
    }

    /**
     * With sticky set, the last posted comment is delivered even when it was posted before this
     * activity existed. POSTING runs the handler on the thread that delivers it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEventComments(CommentsResult.CBean.ListsBean comment) {
        mDatas = comment;
        Log.i("二级评论", "id:" + comment.getId());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded so it only runs when the activity is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Game id from the Intent, set in getSecondaryComments. It is used by the reply request, the
     * adapter, the write dialog and the like request.
     */
    private String gid;
    private String ganmename;
    public void getSecondaryComments() {
        gid = getIntent().getStringExtra("gid");
        new AsyncTask<Void, Void, CommentsResult>() {
            @Override
            protected CommentsResult doInBackground(Void... params) {
                // Asks for the replies of the current comment, identified by the game id together
                // with the comment's own id.
                return GetDataImpl.getInstance(context).getSecondCommentUrl(gid, mDatas.getId());
            }

            @Override
            protected void onPostExecute(CommentsResult result) {
                super.onPostExecute(result);
                if (result.getA().equals(SUCCED)) {
                    // Page numbers are compared with ==. For example, now_page 1 of total_page 1
                    // marks the replies as ended.
                    if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                        isEnd = true;
                    }
                    mSeDatas.addAll(result.getC().getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                DialogWriteComments dialogWriteComments = new DialogWriteComments();
                Bundle bundle = new Bundle();
                // The dialog gets the game id and the parent comment id through its arguments, so
                // it can post a reply to this comment.
                bundle.putString("gid", gid);
                bundle.putString("id", mDatas.getId());
                dialogWriteComments.setArguments(bundle);
                dialogWriteComments.show(getSupportFragmentManager(), DialogWriteComments.class.getName());
                break;
            case R.id.like_num_parent:
                new AsyncTask<Void, Void, ABCResult>() {
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(context).likeCommentUrl(gid, mDatas.getId());
                    }

                    @Override
                    protected void onPostExecute(ABCResult result) {
                        super.onPostExecute(result);
                        if (result.getA().equals("1")) {
                            imgLike.setImageResource(R.mipmap.ic_comment_praise_select);
                            // The new count is the comment's stored good value plus one. For
                            // example, "12" becomes 13. Only the label changes; mDatas keeps the
                            // old value.
                            int likecount = Integer.parseInt(mDatas.getGood()) + 1;
                            tvLike.setText(likecount + "");
                            Util.toast(context, result.getB());
                        } else {
                            Util.toast(context, result.getB());
                        }
                    }
                }.execute();
                break;
        }
    }



}
