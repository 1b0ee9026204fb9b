/*
 * Shows a vertically paged feed with one video per page, loaded from the network one page at a
 * time, plus a like counter, a share dialog, a slide-up comment panel, and overlay captions
 * (danmaku) built from each video's comments. onCreateView binds the views, requests the first
 * video page, prepares the caption view and starts a one-second Timer. Each Timer tick posts
 * what=2 to the main-thread handler, which reads the player state and sets ispaly; ispaly in turn
 * gates the next batch of captions. Page changes arrive in onPageSelect, which sets nowtotle and
 * gid and posts what=5 so the counters for that video are redrawn. nowtotle is the shared index
 * into Videodatas that the like, share, comment and caption code all read.
 */
package com.zenvovio.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.GameDetailsCommentsAdapter;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.CommentsResult;
import com.zenvovio.box.domain.VideoListResult;
import com.zenvovio.box.domain.WriteCommentResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.ui.CommentDetailActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.ui.SampleCoverVideo;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;
import com.zenvovio.box.view.InvateDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends Fragment implements View.OnClickListener, PagerGridLayoutManager.PageListener {
    /**
     * Root of the inflated layout. init, Commentlist and initDanmu all look up their views in it,
     * so onCreateView must assign it before calling them.
     */
    private View view;
    private VideAdapter videAdapter;
    private RecyclerView video_list;
    PagerGridLayoutManager pagerGridLayoutManager;
    PagerGridSnapHelper pageSnapHelper;
    private TextView dianzan;
    private TextView zhuanfa;
    private TextView comment;
    private EditText etContent;
    private TextView comment_sumbit;
    private TextView comment_numer;
    private RecyclerView comment_list;
    private RelativeLayout re1;
    private ImageView close;
    private ImageView iv_switch;
    private ShareParams shareParams = null;
    private GameDetailsCommentsAdapter adapter;
    /**
     * Backing list given to the comments adapter. getCommentsData appends each page to it, and
     * opening the comment panel clears it.
     */
    private List<CommentsResult.CBean.ListsBean> mCommentsDatas = new ArrayList<>();
    /**
     * Backing list shared with VideAdapter. getdata appends pages to it and clears it when a first
     * page arrives; nowtotle and msg.arg1 are indexes into it.
     */
    private List<VideoListResult.CBean.ListsBean> Videodatas = new ArrayList<>();
    /**
     * Game id of the video on screen. onPageSelect and getdata set it, and the comment click
     * passes it to CommentDetailActivity.
     */
    private String gid;
    /**
     * Makes setUserVisibleHint skip the resume and Timer restart the first time the fragment
     * becomes visible, because onCreateView already schedules a Timer. Every later return to
     * visibility restarts both.
     */
    private Boolean isFrist = true;
//弹幕
    private DanmakuView mDanmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * Drives AsyncAddTask every 1000 ms. It is replaced by a new Timer each time the fragment
     * becomes visible again, because a cancelled java.util.Timer cannot accept new tasks.
     */
    public Timer timer;
    /**
     * Index of the last comment of the current video that was consumed for a caption. -1 makes the
     * next addDanmaku start at index 0; page changes and playback completion reset it to -1.
     */
    private int danmunow = -1;
   /**
    * Index in Videodatas of the video on screen. The like, share, comment and caption code all
    * read it.
    */
   private int nowtotle=0;
    /**
     * Makes onPageSelect ignore its first call, which arrives before the user has paged.
     */
    private boolean isgoinFirst=true;
    /**
     * True while the handler last saw the player in the playing state. AsyncAddTask adds captions
     * only while it is set, and changes in it pause or resume the caption view.
     */
    private boolean ispaly=false;
    /**
     * Set when a comment page returns fewer than 4 items or fails with a non-"1" code. The
     * load-more callback then ends paging instead of requesting another page.
     */
    private boolean isCommentEnd=false;
    /**
     * Set when a video page's now_page equals total_page, so reaching the last video no longer
     * requests more.
     */
    private boolean isVideoend=false;
    private boolean isdanmuhide=false;
    /**
     * True while the comment panel is open or a player is in fullscreen. onPageSelect returns at
     * once while it is set, so page events caused by those layouts don't change nowtotle.
     */
    private boolean isFullScreen =false;

    /**
     * Comment page to request. It is reset to 1 when the panel opens and incremented before each
     * load-more request.
     */
    private int Commentpagecode=1;
    /**
     * Video page that getdata requests. It is incremented when the last loaded video is selected
     * and reset by updataView. getdata fills the header counters only while it is 1.
     */
    private int VideoPagecode=1;
    /**
     * Set on each page select. The first playing tick after that scrolls the list by 10 px and
     * clears the flag.
     */
    private boolean isIspalyFirst = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_video, container, false);
        init();
        // getdata and initDanmu run after the views exist. The video request is asynchronous, so
        // its response reaches the UI later, after initDanmu has prepared the caption view.
        Commentlist();
        getdata();
        initDanmu();
        timer = new Timer();
        // First run is immediate, then every 1000 ms; each run posts the what=2 state check
        // described on AsyncAddTask.
        timer.schedule(new AsyncAddTask(), 0, 1000);
        return view;
    }

    /**
     * Sets up the comment list inside the slide-up panel. A tap on a comment hands that comment to
     * CommentDetailActivity as a sticky EventBus event, so the activity can receive it after it
     * registers. Scrolling to the bottom asks for the next page until isCommentEnd is set.
     */
    public void Commentlist() {
        comment_list = (RecyclerView) view.findViewById(R.id.comment_list);
        comment_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives gid's value at this moment, which is before any video list has
        // arrived.
        adapter = new GameDetailsCommentsAdapter(R.layout.rv_comments_item, mCommentsDatas, gid);
        comment_list.setHasFixedSize(true);//防止列表跳动
        comment_list.setItemAnimator(null);//取消rv的默认动画
        comment_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击评论
                EventBus.getDefault().postSticky(mCommentsDatas.get(position));
                Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once the end is known, no request is made and the adapter only shows its end
                // state.
                if (isCommentEnd) {
                    adapter.loadMoreEnd();
                } else {
                    Commentpagecode++;
                    getCommentsData(Commentpagecode);
                }

            }
        }, comment_list);
    }

    private void getCommentsData(int pagecode) {
        Log.i("text", pagecode + "");
        // Comments belong to the game of the video at nowtotle, so the panel shows the comments of
        // whichever video was on screen when it opened.
        NetWork.getInstance().requestgetCommentsMessage(Videodatas.get(nowtotle).getGameid(), pagecode, new OkHttpClientManager.ResultCallback<CommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(CommentsResult result) {

                if (result != null) {
                    // A response whose getA() is null changes neither the list nor isCommentEnd.
                    if (result.getA() != null) {
                        if (result.getA().equals("1")) {

                            // Fewer than 4 items is taken as the last page. For example, a page of
                            // 3 sets isCommentEnd, and the next load-more only calls loadMoreEnd.
                            // A full page of 4 leaves paging open.
                            if (result.getC().getLists().size() < 4) {
                                isCommentEnd = true;
                            }
                            // Pages accumulate; the list is emptied only when the panel is
                            // reopened in onClick.
                            mCommentsDatas.addAll(result.getC().getLists());
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                        } else {
                            isCommentEnd = true;
                        }
                    }
                } else {
                    isCommentEnd = true;
                }


            }
        });
    }

    /**
     * Binds the header buttons to onClick and builds the video pager. The pager has one row and
     * one column per page, so each page holds exactly one video, and page changes reach
     * onPageSelect through setPageListener.
     */
    public void init() {
        comment_numer = (TextView) view.findViewById(R.id.comment_numer);
        dianzan = (TextView) view.findViewById(R.id.dianzan);
        dianzan.setOnClickListener(this);
        zhuanfa = (TextView) view.findViewById(R.id.zhuanfa);
        zhuanfa.setOnClickListener(this);
        comment_sumbit = (TextView) view.findViewById(R.id.comment_sumbit);
        comment_sumbit.setOnClickListener(this);
        etContent = (EditText) view.findViewById(R.id.etContent);
        comment = (TextView) view.findViewById(R.id.comment);
        re1 = (RelativeLayout) view.findViewById(R.id.re1);
        close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(this);
        comment.setOnClickListener(this);
        video_list = (RecyclerView) view.findViewById(R.id.video_list);
        pagerGridLayoutManager = new PagerGridLayoutManager(1, 1, PagerGridLayoutManager.VERTICAL);
        pagerGridLayoutManager.setPageListener(this);
        video_list.setLayoutManager(pagerGridLayoutManager);
        iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between showing and hiding the caption overlay and swaps the icon to match
                // the new state.
                if(isdanmuhide){
                    isdanmuhide = false;
                    mDanmakuView.show();
                    iv_switch.setImageResource(R.mipmap.wancms_danmu_close);
                }else {
                    isdanmuhide =true;
                    mDanmakuView.hide();
                    iv_switch.setImageResource(R.mipmap.wancms_danmu_open);
                }
            }
        });
        // Snaps scrolling to the pager's pages, so a fling settles on a single video.
        pageSnapHelper = new PagerGridSnapHelper();
        //将RecyclerView绑定到Helper上面
        pageSnapHelper.attachToRecyclerView(video_list);
        // Called from each item's start button before the player's own handling; it shows the
        // caption overlay unless ispaly is already set.
        videAdapter = new VideAdapter(Videodatas, new PlayClickListener() { //播放按钮监听
            @Override
            public void dianji() {
                if(!ispaly){
                    mDanmakuView.show();
                }

            }
        });
        video_list.setAdapter(videAdapter);


    }

    /**
     * Callback from VideAdapter's start button to the fragment.
     */
    public interface PlayClickListener{
        void dianji();
    }

    @Override
    public void onPageSizeChanged(int pageSize) {
        Log.e("TAG", "总页数 = " + pageSize);
    }

    /**
     * Updates the shared state for a new page. For example, with 10 videos loaded, selecting index
     * 9 requests the next page, and an index of 10 (one past the end) is clamped to 9. The method
     * then clears the previous video's captions and posts what=5, so the header counters are
     * redrawn from Videodatas[arg1] on the handler.
     */
    @Override
    public void onPageSelect(int pageIndex) {
        if(isFullScreen){
            return;
        }
        // Set before the early returns, so the next playing tick nudges the list even on the first
        // page event.
        isIspalyFirst=true;
        Message message = new Message();
        message.what = 5;
        if(isgoinFirst){
            isgoinFirst=false;
            return;
        }
        // Reaching the last loaded video prefetches the next page; getdata appends it when the
        // response arrives.
        if(pageIndex==Videodatas.size()-1&&!isVideoend){
            VideoPagecode++;
            getdata();
        }
        // An index equal to the list size is mapped to the last item, so the Videodatas.get calls
        // below stay in range for that case.
        if (Videodatas.size() == pageIndex) {
            nowtotle=pageIndex-1;
            gid = Videodatas.get(pageIndex - 1).getGameid();
            message.arg1=pageIndex - 1;
        } else {
            nowtotle=pageIndex;
            gid = Videodatas.get(pageIndex).getGameid();
            message.arg1=pageIndex;
        }
        // With danmunow at -1, the next caption starts from the new video's first comment rather
        // than continuing the old video's count.
        danmunow = -1;
        mDanmakuView.hide();
        mDanmakuView.removeAllDanmakus(true);
        handler.sendMessage(message);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isFrist) {
                isFrist = false;
            } else {
                GSYVideoManager.onResume();
                timer = new Timer();
                timer.schedule(new AsyncAddTask(), 0, 1000);
            }

        } else {
            GSYVideoManager.onPause();
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dianzan:
                // Liking needs a login; otherwise the login screen opens. An item whose is_good is
                // already "1" sends no request.
                if (MyApplication.isLogined) {
                    if(Videodatas.get(nowtotle).getIs_good().equals("1")){
                        return;
                    }
                    dianzan(nowtotle);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.zhuanfa:
                sendshare();
                break;
            case R.id.comment_sumbit:
                sendComments();
                break;
            case R.id.close:
                // Clearing isFullScreen lets onPageSelect handle page events again once the panel
                // is gone.
                isFullScreen =false;
                final Animation am1 = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out);
                am1.setDuration(240);
                re1.setVisibility(View.GONE);
                re1.startAnimation(am1);
                // The keyboard may still be open from typing in etContent.
                hideInput();
                break;
            case R.id.comment:
                if (MyApplication.isLogined) {
                    // While the panel is open, onPageSelect ignores page events. The panel always
                    // starts over from comment page 1 with an empty list and isCommentEnd cleared,
                    // then fetches that page.
                    isFullScreen =true;
                    final Animation am2 = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
                    am2.setDuration(240);

                    re1.setVisibility(View.VISIBLE);
                    re1.startAnimation(am2);
                    Commentpagecode=1;
                    isCommentEnd=false;
                    mCommentsDatas.clear();
                    adapter.setNewData(mCommentsDatas);
                    getCommentsData(Commentpagecode);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Binds each video page: the game header, which opens GameDetailsLIActivity for that item's
     * game, the game's text fields, the cover image and a lazily set-up player, plus the
     * fullscreen and start handlers. The start button runs the fragment's playClickListener before
     * the player's own dianji.
     */
    class VideAdapter extends BaseQuickAdapter<VideoListResult.CBean.ListsBean, BaseViewHolder> {
        public PlayClickListener playClickListener;

        public VideAdapter(@Nullable List<VideoListResult.CBean.ListsBean> data, PlayClickListener playClickListener) {
            super(R.layout.video_item, data);
            this.playClickListener = playClickListener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final VideoListResult.CBean.ListsBean item) {
            final SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) helper.getView(R.id.video_player);
            LayoutInflater inflater = new LayoutInflater(getActivity()) {
                @Override
                public LayoutInflater cloneInContext(Context newContext) {
                    return null;
                }
            };

            ImageView gameIcon = (ImageView) helper.getView(R.id.game_icom);
            helper.getView(R.id.game_re).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GameDetailsLIActivity.class);
                    intent.putExtra("gid", item.getGameid());
                    startActivity(intent);

                }
            });
            // The game icon falls back to no_png if loading fails.
            Glide.with(getActivity()).load(item.getGameicon()).error(R.mipmap.no_png).into(gameIcon);
            helper.setText(R.id.game_name, item.getGamename());
            helper.setText(R.id.game_type, item.getGametype());
            helper.setText(R.id.game_down_number, item.getDownloadnum());
            // The three fuli texts are written only when the list has at least three entries; with
            // fewer, those views are not touched here.
            if (item.getFuli().size() >= 3) {
                helper.setText(R.id.game_fuli1, item.getFuli().get(0));
                helper.setText(R.id.game_fuli2, item.getFuli().get(1));
                helper.setText(R.id.game_fuli3, item.getFuli().get(2));
            }
            gsyVideoPlayer.loadCoverImage(item.getVideo_pic(), 1);
            // The URL is given to the player with caching enabled, and the title passed here is
            // hidden on the next line.
            gsyVideoPlayer.setUpLazy(item.getUrl(), true, null, null, "这是title");
            gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
            // Returning from fullscreen clears isFullScreen. For the item at position 0, a
            // one-shot Timer posts what=1 after 2000 ms, and the handler then scrolls the list by
            // 10 px.
            gsyVideoPlayer.setBackliner(new SampleCoverVideo.Backliner() {
                @Override
                public void click() {
                    isFullScreen = false;
                    if(helper.getPosition()==0){
                        Timer timer = new Timer();
                        TimerTask task =new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what=1;
                                handler.sendMessage(message);
                            }
                        };
                        timer.schedule(task,2000);
                    }

                }
            });
            gsyVideoPlayer.musicnumber.setVisibility(View.VISIBLE);
            gsyVideoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before entering fullscreen, so page events fired while the layout
                    // changes are ignored by onPageSelect.
                    isFullScreen = true;
                    gsyVideoPlayer.startWindowFullscreen(getActivity(), false, true);
                }
            });
            gsyVideoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickListener.dianji();
                    gsyVideoPlayer.dianji();
                }
            });
            // The adapter position becomes the player's play position, which handler case 2 later
            // reads through GSYVideoManager to find the view of the playing item.
            gsyVideoPlayer.setPlayTag(helper.getPosition() + "");
            gsyVideoPlayer.setPlayPosition(helper.getPosition());
            gsyVideoPlayer.setAutoFullWithSize(true);
            //音频焦点冲突时是否释放
            gsyVideoPlayer.setReleaseWhenLossAudio(false);
            gsyVideoPlayer.setShowFullAnimation(true);
            gsyVideoPlayer.setIsTouchWiget(false);


        }

    }

    /**
     * Shows the share dialog docked at the bottom at full width, and builds one ShareParams from
     * the video at nowtotle: its name, excerpt, a page link carrying the video id and the agent
     * id, and the game icon URL. Each target button shares these parameters and dismisses the
     * dialog.
     */
    public void sendshare() {
        final InvateDialog invateDialog = new InvateDialog(getActivity(), R.style.style_dialog);//创建Dialog并设置样式主题
        invateDialog.show();
        final Window window = invateDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        shareParams = new ShareParams();
        shareParams.setTitle(Videodatas.get(nowtotle).getGamename());
        shareParams.setText(Videodatas.get(nowtotle).getExcerpt());
        shareParams.setShareType(3);
        // The shared page is identified by the video's id and carries APPUtil.getAgentId as a
        // second query value.
        shareParams.setUrl("http://www.videobox.example/Cdcloudxx/welcome/video_page?id=" + Videodatas.get(nowtotle).getId() + "&ag=" + APPUtil.getAgentId(getActivity()));
        shareParams.setImageUrl(Videodatas.get(nowtotle).getGameicon());
        invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                invateDialog.dismiss();
            }

            @Override
            public void doQQShare() {
                // The QQ and QZone targets share with the icon URL set above and no downloaded
                // image data.
                JShareInterface.share(QQ.Name, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                        LogUtils.e("分享成功");
                        Util.toast(getActivity(), "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {
                        LogUtils.e("分享错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        LogUtils.e("分享取消");
                    }
                });
                invateDialog.dismiss();
            }

            @Override
            public void doQQZoneShare() {
                JShareInterface.share(QZone.Name, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                        LogUtils.e("分享成功");
                        Util.toast(getActivity(), "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {
                        LogUtils.e("分享错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        LogUtils.e("分享取消");
                    }
                });
                invateDialog.dismiss();
            }

            @Override
            public void doWechatShare() {
                // The WeChat target first downloads the icon as a bitmap with Util.netPicToBmp.
                // Android forbids network access on the main thread, so the download and the share
                // call run on a new thread, and the dialog is dismissed at once without waiting
                // for them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        shareParams.setImageData(Util.netPicToBmp(Videodatas.get(nowtotle).getGameicon()));
                        JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                                LogUtils.e("分享成功");
                                Util.toast(getActivity(), "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                                LogUtils.e("分享错误");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                LogUtils.e("分享取消");
                            }
                        });
                    }
                }).start();
                invateDialog.dismiss();
            }

            @Override
            public void doWechatZonehare() {
                // Same flow as the WeChat case, sending to the moments target instead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        shareParams.setImageData(Util.netPicToBmp(Videodatas.get(nowtotle).getGameicon()));
                        JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                                LogUtils.e("分享成功");
                                Util.toast(getActivity(), "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                                LogUtils.e("分享错误");
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                LogUtils.e("分享取消");
                            }
                        });
                    }
                }).start();
                invateDialog.dismiss();
            }

        });
    }


    /**
     * Sends the like request off the main thread for the video at the given index. On getA() "1"
     * it marks that item liked, switches to the filled icon and adds one to the shown count. For
     * example, text "12" becomes "13" on both the label and the item's good field. The parameter
     * shadows the field, so the item updated is the one on screen when the tap happened.
     */
    public void dianzan(final int nowtotle) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(getActivity()).likeVideoUrl(Videodatas.get(nowtotle).getId());
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the request ran, and getActivity and
                // getResources need it attached.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    Toast.makeText(getActivity(), result.getB(), Toast.LENGTH_SHORT).show();
                    if(result.getA().equals("1")){
                        // The icon's side is half the label's measured width; for example, a 120
                        // px wide label gets a 60×60 icon. setCompoundDrawables uses these bounds
                        // as set.
                        int size1 = (int) (dianzan.getMeasuredWidth() * 0.5);
                        Videodatas.get(nowtotle).setIs_good("1");
                        Drawable p_drawable = getResources().getDrawable(R.drawable.good_primary_30dp);
                        p_drawable.setBounds(0, 0, size1, size1);
                        dianzan.setCompoundDrawables(null, p_drawable, null, null);
                     // The current label text must parse as an integer; it is the count set by
                     // getdata or handler case 5.
                     int goodCount =   Integer.valueOf(dianzan.getText().toString()).intValue();
                        Videodatas.get(nowtotle).setGood(goodCount+1+"");
                        dianzan.setText(goodCount+1+"");
                    }


                } else {
                    Toast.makeText(getActivity(), "网络链接错误", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Configures the caption view: right-to-left scrolling captions use at most 3 lines, overlap
     * prevention is on for scrolling and top-fixed captions, duplicate merging is off, speed and
     * text scale are 1.2 and the margin is 40. Backgrounds come from BackgroundCacheStuffer. The
     * parser yields no items, so every caption on screen comes from addDanmaku at run time.
     */
    private void initDanmu() {
        mDanmakuView = (DanmakuView) view.findViewById(R.id.danmu);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        //获取弹幕上下文对象
        danmakuContext = DanmakuContext.create();
        //弹幕显示的设置
        danmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(getActivity()), mCacheStufferAdapter)  // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40);

        if (mDanmakuView != null) {
            mParser = createParser();
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // Playback of the caption layer can start only after prepare reports
                    // completion through this callback.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser, danmakuContext);
            mDanmakuView.showFPS(false);
            // Caches drawn captions so each one is not re-rendered every frame.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Runs on the Timer thread. It only posts what=2 and the danmaku batch, so the player state
     * check and the reads of the video list happen on the main thread. ispaly is then read here
     * before that message is handled, so it reflects the previous tick.
     */
    class AsyncAddTask extends TimerTask {
        @Override
        public void run() {

            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            if (ispaly) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick queues 5 captions at 0, 1200, 2400, 3600 and 4800 ms past the
                        // view's current time. With ticks every 1000 ms, up to 5 comments per
                        // second are consumed until danmunow passes the end of the list.
                        for (int i = 0; i < 5; i++) {
                            addDanmaku(i, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns the next unused comment of the current video into a scrolling caption, i ticks of 1200
     * ms ahead. danmunow advances even past the end of the list, so once the comments run out,
     * nothing more is added until the count is reset. For example, with 3 comments, one tick uses
     * indices 0, 1 and 2, then moves danmunow to 3 and 4 without adding anything.
     */
    private void addDanmaku(int i, boolean islive) {

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        if (Videodatas.size() == 0) {
            return;
        }
        danmunow += 1;
        if (danmunow < Videodatas.get(nowtotle).getComments().size()) {
            danmaku.text = Videodatas.get(nowtotle).getComments().get(danmunow).toString();
            danmaku.padding = 5;

            danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
            danmaku.isLive = islive;
            danmaku.setTime(mDanmakuView.getCurrentTime() + i * 1200);
            // Scales with screen density; for example, 15 × (3.0 − 0.6) = 36 at density 3.0, and
            // 21 at density 2.0.
            danmaku.textSize = 15 * (mParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
            danmaku.borderColor = 0;
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    private BaseDanmakuParser createParser() {

        return new BaseDanmakuParser() {

            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    /**
     * 自定义文字的背景显示
     */
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();
        /**
         * Paint for the rounded fill drawn behind each caption.
         */
        final Paint paint1 = new Paint();
        /**
         * Used only by dp2px to read the screen density.
         */
        Context context;

        public BackgroundCacheStuffer(Context context) {
            this.context = context;
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Set before super.measure so the measured size includes the padding and leaves room
            // for the background. It replaces the padding of 5 set in addDanmaku.
            danmaku.padding = dp2px(7); // 在背景绘制模式下增加padding
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }

        /**
         * Draws a filled rounded box behind each caption, inset 2 px on the sides and 5 dp at the
         * top and bottom. The 100 dp corner radius is larger than half of any caption's height, so
         * the ends come out fully rounded.
         */
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.TRANSPARENT);
            RectF rect = new RectF(left, top, left + danmaku.paintWidth , top + danmaku.paintHeight );
            canvas.drawRect(rect, paint);
            paint1.setColor(0x55000000);
            paint1.setStyle(Paint.Style.FILL);
            // setAlpha replaces the alpha that setColor gave, so the fill is black at 140 out of
            // 255.
            paint1.setAlpha(140);
            paint1.setAntiAlias(true);
            RectF rect1 = new RectF(left + 2, top + dp2px(5), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dp2px(5));
            canvas.drawRoundRect(rect1, dp2px(100), dp2px(100), paint1);
            canvas.save();
            canvas.restore();
        }

        /**
         * Converts dp to pixels with round-half-up. For example, 7 dp at density 3 gives (int)(21
         * + 0.5) = 21.
         */
        public int dp2px(float value) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (value * scale + 0.5f);
        }


    }

    /**
     * Proxy passed to setCacheStuffer together with BackgroundCacheStuffer. addDanmaku sets plain
     * String text, so releaseResource leaves those captions unchanged.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
            if (danmaku.text instanceof Spanned) { // 根据你的条件检查是否需要销毁ImageSpan
                danmaku.text = "";
            }
        }

    };


    /**
     * Posts the trimmed text as a comment on the current video's game. Empty input is rejected
     * before any request. After a reply, the server message (getB()) is shown if there is one, and
     * the input is cleared whether or not a result came back, as long as the fragment is still
     * attached.
     */
    private void sendComments() {
        final String text = etContent.getText().toString().trim();

        if ("".equals(text)) {
            Util.toast(getActivity(), "弹幕内容不能为空");
            return;
        }

        new AsyncTask<Void, Void, WriteCommentResult>() {
            @Override
            protected WriteCommentResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(getActivity()).sendCommentUrl(Videodatas.get(nowtotle).getGameid(), "0", text);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    Util.toast(getActivity(), result.getB());
                }
                etContent.setText("");

            }
        }.execute();
    }


    /**
     * Requests video page VideoPagecode and ignores replies that arrive after detachment, have a
     * code other than 1, or have no items. Items are appended, and now_page equal to total_page
     * sets isVideoend. For example, with total_page 3, the reply for page 3 stops further
     * prefetching. While VideoPagecode is 1, the header labels and like icon are filled from the
     * first item.
     */
    public void getdata() {
        NetWork.getInstance().getVideoList(VideoPagecode + "", new OkHttpClientManager.ResultCallback<VideoListResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(VideoListResult result) {

                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    if (result.getA() == 1) {
                        if (result.getC() == null) {
                            return;
                        }
                        if (result.getC().getLists() == null) {
                            return;
                        }
                        if (result.getC().getLists().size() < 1) {
                            return;
                        }
                        // A first page replaces the list, so two first pages asked for one after the
                        // other (at creation and on showing the tab) don't both add their videos.
                        if (result.getC().getNow_page() == 1) {
                            Videodatas.clear();
                        }
                        Videodatas.addAll(result.getC().getLists());
                        // Uses nowtotle rather than the first item, so appending a later page
                        // keeps the count of the video on screen.
                        comment_numer.setText(Videodatas.get(nowtotle).getCommentsnum() + "条评论");
                        videAdapter.notifyDataSetChanged();
                        if (result.getC().getNow_page() == result.getC().getTotal_page()) {
                            isVideoend = true;
                        }
                        if (VideoPagecode == 1) {
                            gid = result.getC().getLists().get(0).getGameid();
                            dianzan.setText(result.getC().getLists().get(0).getGood());
                            comment.setText(result.getC().getLists().get(0).getCommentsnum());
                            zhuanfa.setText(result.getC().getLists().get(0).getShare());
                            if(result.getC().getLists().get(0).getIs_good().equals("1")){
                                // The same half-width sizing as in dianzan, with the filled or
                                // outline icon chosen by the first item's is_good.
                                int size1 = (int) (dianzan.getMeasuredWidth() * 0.5);
                                Drawable p_drawable = getResources().getDrawable(R.drawable.good_primary_30dp);
                                p_drawable.setBounds(0, 0, size1, size1);
                                dianzan.setCompoundDrawables(null, p_drawable, null, null);
                            }else {
                                int size1 = (int) (dianzan.getMeasuredWidth() * 0.5);
                                Drawable p_drawable = getResources().getDrawable(R.drawable.good_30dp);
                                p_drawable.setBounds(0, 0, size1, size1);
                                dianzan.setCompoundDrawables(null, p_drawable, null, null);
                            }
                        }
                    }
                }
            }


        });
    }

    /**
     * Created on the main thread, so its handleMessage runs there and can touch views. It handles
     * what 1 (nudge the list by 10 px), 5 (redraw the counters for video arg1) and 2 (player state
     * check from AsyncAddTask).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    video_list.scrollBy(0,10);
                    break;
                case 5:
                    // A new page is showing, so whatever was playing is paused before the counters
                    // switch to that page's video.
                    GSYVideoManager.onPause();
                    dianzan.setText(Videodatas.get(msg.arg1).getGood());
                    zhuanfa.setText(Videodatas.get(msg.arg1).getShare());
                    comment.setText(Videodatas.get(msg.arg1).getCommentsnum());
                    comment_numer.setText(Videodatas.get(msg.arg1).getCommentsnum() + "条评论");

                    // The like icon is sized to half the label's measured width and picked by the
                    // item's is_good flag.
                    int size1 = (int) (dianzan.getMeasuredWidth() * 0.5);
                    if(Videodatas.get(msg.arg1).getIs_good().equals("1")){

                        Drawable p_drawable = getResources().getDrawable(R.drawable.good_primary_30dp);
                        p_drawable.setBounds(0, 0, size1, size1);
                        dianzan.setCompoundDrawables(null, p_drawable, null, null);
                    }else {
                        Drawable p_drawable = getResources().getDrawable(R.drawable.good_30dp);
                        p_drawable.setBounds(0, 0, size1, size1);
                        dianzan.setCompoundDrawables(null, p_drawable, null, null);
                    }

                    break;
                case 2:
                    try {
                        // Finds the player view of the item the video manager reports as playing.
                        // When no such view is bound, the lookup yields null, and the
                        // NullPointerException from getCurrentState is swallowed by the catch, so
                        // that tick changes nothing.
                        SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) videAdapter.getViewByPosition(video_list, GSYVideoManager.instance().getPlayPosition(), R.id.video_player);
                        // 6: playback completed
                        if(gsyVideoPlayer.getCurrentState()==GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE){
                            // After completion, the captions are cleared and danmunow restarts at
                            // -1, so the next play shows the comments again from the first one.
                            mDanmakuView.removeAllDanmakus(true);
                            mDanmakuView.hide();
                            danmunow =-1;
                        }
                        // 2: playing
                        if (GSYVideoManager.instance().getPlayPosition() >= 0&&gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                            if(isIspalyFirst){
                                // The first playing tick after a page selection scrolls the list
                                // by 10 px once.
                                video_list.scrollBy(0,10);
                                isIspalyFirst=false;
                            }
                            if (!ispaly) {
                                // The caption view is resumed only on the change from not playing
                                // to playing, and paused only on the reverse change, not on every
                                // tick.
                                mDanmakuView.resume();
                            }
                            ispaly=true;

                        } else {
                            if (ispaly) {
                                mDanmakuView.pause();
                            }
                            ispaly=false;
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the caption layer and the player together when the host pauses.
        mDanmakuView.pause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second ticks before the caption view is released, then releases every
        // player.
        timer.cancel();
        mDanmakuView.release();
        GSYVideoManager.releaseAllVideos();

    }

    /**
     * Reloads the feed from the first page and points nowtotle back at index 0. Because
     * VideoPagecode is 1 again, getdata refills the header labels from the first item when the
     * reply arrives.
     */
    public void updataView() {
        VideoPagecode=1;
        isVideoend=false;
        nowtotle=0;
        Videodatas.clear();
        getdata();
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor does not exist yet, and then nothing is
        // hidden.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
