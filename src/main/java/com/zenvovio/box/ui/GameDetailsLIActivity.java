/*
 * Shows one game's detail page for the "gid" in the launching intent. It fetches the game record,
 * fills the header, and builds a five-tab strip over a pager of four fragments. It also drives a
 * download button whose label text doubles as its state: updateUIDownload and updateProgress write
 * the label from the OkDownload task's Progress, and onClickDownload reads it back, checks storage
 * permission, then hands off to doNeedPermissionAction to start, resume or install. When launched
 * with order 1, the same button only toasts the reservation reply from ToOrder. Most download and
 * title logic waits for mGameDetail, which is set only when the detail response arrives.
 */
package com.zenvovio.box.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.gyf.barlibrary.ImmersionBar;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.ApkModel;
import com.zenvovio.box.domain.GameDetail;
import com.zenvovio.box.domain.NewDownloadBean;
import com.zenvovio.box.domain.ToOrderResult;
import com.zenvovio.box.domain.VideoIsGoodResult;
import com.zenvovio.box.fragment.CommentsFragment;
import com.zenvovio.box.fragment.GameDealFragment;
import com.zenvovio.box.fragment.GameDetailsNewServerFragment;
import com.zenvovio.box.fragment.JianjieFragment;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;
import com.zenvovio.box.view.InvateDialog;
import com.zenvovio.box.view.RoundTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity for the game detail screen; it is its own click listener for every clickable view, and
 * onClick dispatches on the view id.
 */
public class GameDetailsLIActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView simpleDraweeView;
    private RelativeLayout mLayoutDownload;//下载布局
    private Toolbar toolbar;
    private View navigation;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RelativeLayout headlayout;
    private AppBarLayout appBarLayout;
    private RoundTextView lab1, lab2, lab3;
    private ViewPager viewPager;
    private TextView tv1, tv2, tv3, tv4, tv5, number_answer, number_player;
    private View v_slider1, v_slider2, v_slider3, v_slider4, v_slider5;
    /**
     * Filled once from tv1.getLeft() after the first layout pass, because before layout the left
     * edge still reads 0.
     */
    private int firstTabLeft;
    private ImageView imageView;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    private TextView mTvGameName, mTvdescribe, mTvDealNum, mTvCommentsNum;

    private ProgressBar mProgressDownload;
    private TextView mTextViewDownload;
    private ImageView iv_write, gamedetail_iv_share, gamedetail_iv_download, gamedetail_bakcground;
    /**
     * Starts as the intent extra, but initData replaces it with the id from the server response.
     * From then on it is the tag for the OkDownload task and the id handed to fragments, sharing
     * and comments.
     */
    private String gid;
    private Context context;
    private GameDetail mGameDetail;
    private CardView cv_answer;

    /**
     * gamename, notice and imgl stay at these initial values until the detail response fills them;
     * the share dialog reads all three.
     */
    private String gamename = null;
    private String notice = "";
    private String imgl = null;
    private boolean isDownload = false;
    /**
     * Set to true only when the reservation reply's "a" field equals "1"; it never goes back to
     * false.
     */
    private boolean isPhoneBind = false;
    /**
     * Null until ToOrder gets a non-null reply; while it is null, taps on the download button in
     * reservation mode do nothing.
     */
    private ToOrderResult orderResult;
    /**
     * 1 puts the page in reservation mode, where the button shows reservation text and download
     * state is never loaded; any other value (0 by default) means download mode.
     */
    private int order = 0;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order of steps: the views must exist before initData and ToOrder start requests whose
        // callbacks write into them. The reservation label is set after initView so it replaces
        // the layout's default text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_newdetails);
        context = this;
        gid = getIntent().getStringExtra("gid");
        order = getIntent().getIntExtra("order", 0);
        initView();
        APPUtil.settoolbar(getWindow(), this);
        // The reservation request is sent in both modes, but its result is only read when order is
        // 1.
        ToOrder();
        if (order == 1) {
            mTextViewDownload.setText("预约");
        }
        // Preloads the game's video entry into VideoActivity's static field before any video
        // screen is opened.
        getVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button when the user comes back, for example after installing, so the
        // label moves from install to open. In reservation mode this is skipped so the reservation
        // text stays.
        if (order == 0) {
            updateUIDownload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state bound to this activity.
        ImmersionBar.with(this).destroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        cv_answer = (CardView) findViewById(R.id.cv_answer);
        cv_answer.setOnClickListener(this);
        number_answer = (TextView) findViewById(R.id.number_answer);
        number_player = (TextView) findViewById(R.id.number_player);

        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);
        headlayout = (RelativeLayout) findViewById(R.id.head_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbar);
        mProgressDownload = (ProgressBar) findViewById(R.id.progress_download);
        // A scale of 10000 gives the bar hundredths of a percent, so a fraction of 0.4567 shows as
        // 4567.
        mProgressDownload.setMax(10000);
        mProgressDownload.setOnClickListener(this);
        mTextViewDownload = (TextView) findViewById(R.id.text_download);
        mTextViewDownload.setOnClickListener(this);
        mTvGameName = (TextView) findViewById(R.id.detail_game_name);
        mTvdescribe = (TextView) findViewById(R.id.detail_game_describe);
        toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        simpleDraweeView = (ImageView) findViewById(R.id.game_details_iv);
        imageView = (ImageView) findViewById(R.id.tv_back);

        iv_write = (ImageView) findViewById(R.id.gamedetail_iv_comment);
        iv_write.setOnClickListener(this);
        imageView.setOnClickListener(this);
        mTvDealNum = (TextView) findViewById(R.id.trade_num_text);
        mTvCommentsNum = (TextView) findViewById(R.id.comment_num_text);
        gamedetail_iv_share = (ImageView) findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);
        gamedetail_iv_download = (ImageView) findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);
        lab1 = (RoundTextView) findViewById(R.id.game_item_label1);
        lab2 = (RoundTextView) findViewById(R.id.game_item_label2);
        lab3 = (RoundTextView) findViewById(R.id.game_item_label3);
        viewPager = (ViewPager) findViewById(R.id.vp_game_details);

        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv5 = (TextView) findViewById(R.id.tv_5);
        v_slider1 = findViewById(R.id.v_slider_1);
        v_slider2 = findViewById(R.id.v_slider_2);
        v_slider3 = findViewById(R.id.v_slider_3);
        v_slider4 = findViewById(R.id.v_slider_4);
        v_slider5 = findViewById(R.id.v_slider_5);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        // The listener removes itself after its first call, so firstTabLeft is measured only once.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstTabLeft = tv1.getLeft();
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.setCurrentItem(0);
        // With a limit of 4, every one of the four pages stays attached, and no page is destroyed
        // when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through resetImgs, so the highlighted tab follows the page as well as
                // tab taps.
                GameDetailsLIActivity.this.viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights tab 0 at once, before the adapter exists; the pager gets its adapter only
        // after the detail response.
        resetImgs(viewPager.getCurrentItem());
        initData();
        appBarLayout = (AppBarLayout) findViewById(R.id.game_detail_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {

                // verticalOffset turns more negative as the header collapses. The title appears
                // once the header is pushed up by at least two thirds of its height: with a 300px
                // header, offsets of -200 or less show the name. Before the detail loads, the
                // title stays empty.
                if (mGameDetail != null && verticalOffset <= -headlayout.getHeight() / 1.5) {
                    collapsingToolbarLayout.setTitle(mGameDetail.getC().getGamename());
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
            }

        });
    }

    private void initData() {
        // Loads the game record for gid together with the device identifiers. The response fills
        // the header, creates the pager pages, and only then makes download state available.
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final GameDetail mGameDetail) {
                // A null response leaves the page empty, and mGameDetail stays null, so download
                // and title logic keep returning early.
                if (mGameDetail == null) return;
                GameDetailsLIActivity.this.mGameDetail = mGameDetail;
                setSupportActionBar(toolbar);
                gamename = mGameDetail.getC().getGamename();
                mTvGameName.setText(gamename);
                notice = mGameDetail.getC().getGamenotice();
                imgl = mGameDetail.getC().getPic1();
                // Switches gid to the server's id before the fragments are created, so every page,
                // and the download task, use that id.
                gid = mGameDetail.getC().getId();
                // A count of zero hides its badge instead of showing "0"; the comment count below
                // works the same way.
                if (mGameDetail.getC().getDealnum() == 0) {
                    mTvDealNum.setVisibility(View.GONE);
                } else {
                    mTvDealNum.setText("" + mGameDetail.getC().getDealnum());
                }
                if (mGameDetail.getC().getCommentsnum() == 0) {
                    mTvCommentsNum.setVisibility(View.GONE);
                } else {
                    mTvCommentsNum.setText("" + mGameDetail.getC().getCommentsnum());
                }
                // The counts are turned into strings and placed into HTML-formatted resource
                // strings, so the markup in those strings is styled on screen.
                number_player.setText(Html.fromHtml(getResources().getString(R.string.player_number, mGameDetail.getC().getDownloadnum() + "")));
                number_answer.setText(Html.fromHtml(getResources().getString(R.string.number_ask_answer, mGameDetail.getC().getAsknum() + "", mGameDetail.getC().getAnswernum() + "")));
                String typewd = "";
                if (mGameDetail.getC().getTypeword() != null) {
                    typewd = mGameDetail.getC().getTypeword();
                }
                // A missing type word becomes an empty string, so the line reads " · " followed by
                // the size instead of "null · ...".
                mTvdescribe.setText(typewd + " · " + mGameDetail.getC().getGamesize());
                // Any exception while building or starting the Glide load is swallowed, and the
                // cover image stays as the layout left it.
                try {
                    Glide.with(context).load(Uri.parse(GameDetailsLIActivity.this.mGameDetail.getC().getPic1())).into(simpleDraweeView);
                } catch (Exception e) {

                }
                // This list order fixes the indices resetImgs relies on: index 2 is the trade page
                // and index 3 the comments page, which highlight the trade and comment badges.
                mFragments = new ArrayList<>();
                mFragments.add(JianjieFragment.getInstance(gid));
                mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
                mFragments.add(GameDealFragment.getInstance(gamename, gid));
                mFragments.add(CommentsFragment.getInstance(gid));
                // The adapter serves the prebuilt fragment instances from mFragments instead of
                // creating new ones in getItem.
                mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public Fragment getItem(int position) {
                        return mFragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return mFragments.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Only logs which position is created, then defers to the standard
                        // behaviour.
                        LogUtils.e("实例化fragment" + position);
                        return super.instantiateItem(container, position);
                    }
                };
                viewPager.setAdapter(mAdapter);
                // Shows at most three labels: a list of two fills lab1 and lab2, lab3 keeps its
                // layout visibility, and entries after the third are ignored by the switch.
                if (mGameDetail.getC().getFuli() != null) {
                    List<String> stringList = mGameDetail.getC().getFuli();
                    for (int i = 1; i <= stringList.size(); i++) {
                        switch (i) {
                            case 1:
                                lab1.setText(stringList.get(0));
                                lab1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                lab2.setText(stringList.get(1));
                                lab2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                lab3.setText(stringList.get(2));
                                lab3.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }
                // Posted as a sticky event, so subscribers that register later, such as the answer
                // screen opened from cv_answer, still receive the record.
                EventBus.getDefault().postSticky(mGameDetail);
                // The call in onResume returned early because mGameDetail was still null, so
                // download state is loaded here once the record exists.
                if (order == 0) {
                    updateUIDownload();
                }
            }
        });
    }

    /**
     * Highlights tab `step` (0 to 4): that tab gets the primary colour and its slider, and the
     * other tabs turn black with their sliders hidden. Cases 1 to 4 also restyle the two count
     * badges: only 2 presses the trade badge and only 3 presses the comment badge. Case 0 leaves
     * the badges as the last case set them.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void resetImgs(int step) {
        int[] location = new int[2];
        switch (step) {
            case 0:
                tv1.getLocationOnScreen(location);
                tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.VISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                int x = location[0];
                break;
            case 1:

                tv2.getLocationOnScreen(location);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.VISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                int y = location[0];
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 2://交易
                tv3.getLocationOnScreen(location);
                tv3.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.VISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_press_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.WHITE);
                int t = location[0];
                break;
            case 3://评论
                tv4.getLocationOnScreen(location);
                tv4.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider5.setVisibility(View.INVISIBLE);
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.VISIBLE);
                int y4 = location[0];
                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_press_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.WHITE);
                mTvDealNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                break;
            case 4:
                tv5.getLocationOnScreen(location);
                tv5.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.VISIBLE);

                mTvCommentsNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvDealNum.setBackground(getResources().getDrawable(R.mipmap.comment_normal_bg));
                mTvCommentsNum.setTextColor(Color.parseColor("#ffb5b7c3"));
                mTvDealNum.setTextColor(Color.WHITE);
                int y5 = location[0];
                break;
        }
    }

    /**
     * Routes every click by view id. Tab taps update the highlight before moving the pager, and
     * the three download views share one branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_5:
                resetImgs(4);
                viewPager.setCurrentItem(4);
                break;
            case R.id.gamedetail_iv_download:
                // Opens the separate download list screen; no extras are passed.
                startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.gamedetail_iv_share:
                // Sharing requires login; otherwise the login screen opens instead of the dialog.
                if (MyApplication.isLogined) {
                    final InvateDialog invateDialog = new InvateDialog(context, R.style.style_dialog);
                    invateDialog.show();
                    Window win = invateDialog.getWindow();
                    // The window attributes are changed after show(), and they anchor the dialog
                    // to the bottom at full width with no decor padding.
                    win.setGravity(Gravity.BOTTOM);
                    win.setWindowAnimations(R.style.BottomDialog_Animation);
                    win.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    win.setAttributes(lp);
                    // 创建 ShareParams 实例
                    final ShareParams shareParams = new ShareParams();
                    // 设置分享参数
                    shareParams.setTitle(gamename);
                    shareParams.setText(notice);
                    shareParams.setShareType(3);
                    // The link carries both the game id and this install's agent id as query
                    // parameters.
                    shareParams.setUrl(HttpUrl.URL_RELEASE + "welcome/jump?gid=" + gid + "&ag=" + APPUtil.getAgentId(context));
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.wancms_no_records);
                    shareParams.setImageUrl(imgl);
                    // Each platform button shares the same prepared ShareParams and then dismisses
                    // the dialog; cancel only dismisses.
                    invateDialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQShare() {
                            doShare(QQ.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doQQZoneShare() {
                            doShare(QZone.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatShare() {
                            doShare(Wechat.Name, shareParams);
                            invateDialog.dismiss();
                        }

                        @Override
                        public void doWechatZonehare() {
                            doShare(WechatMoments.Name, shareParams);
                            invateDialog.dismiss();
                        }
                    });
                } else {
                    Util.skip(this, LoginActivity.class);
                }
                break;
            case R.id.gamedetail_iv_comment:
                // Writing a comment also requires login; the writer screen receives the current
                // gid.
                if (MyApplication.isLogined) {
                    Intent intent = new Intent(this, WriteCommentsActivity.class);
                    intent.putExtra("gid", gid);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.layout_download:
            case R.id.progress_download:
            case R.id.text_download:
                // In reservation mode the button never downloads; it only repeats the server's
                // message from the reservation reply.
                if (order == 1) {
                    // Nothing to show before the reservation has answered, or when it failed
                    if (orderResult == null) {
                        break;
                    }
                    if (isPhoneBind) {
                        Toast.makeText(context, orderResult.getB(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, orderResult.getB(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // In download mode every tap is interpreted from the current label text inside
                    // onClickDownload.
                    onClickDownload();
                }
                break;
            case R.id.cv_answer:
                Intent intent = new Intent(context, AnswerActivity.class);
                intent.putExtra("gid", gid);
                // Reposts the detail as a sticky event just before opening the answer screen, so
                // that screen can read it at startup.
                EventBus.getDefault().postSticky(mGameDetail);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs on a new thread: the image is first loaded from imgl into the ShareParams as bitmap
     * data, then JShareInterface.share sends it to the chosen platform. Only success produces a
     * toast; errors and cancels are just logged.
     */
    private void doShare(String name, final ShareParams shareParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                shareParams.setImageData(Util.netPicToBmp(imgl));
                JShareInterface.share(name, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        LogUtils.e("分享成功");
                        Util.toast(context, "分享成功");

                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        LogUtils.e("分享错误");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        LogUtils.e("分享取消");
                    }
                });
            }
        }).start();
    }

    //更新下载
    private void updateUIDownload() {

        // Nothing is shown until the detail record is loaded, since the task lookup uses the
        // server's gid.
        if (mGameDetail == null) {
            return;
        }
        // Download tasks are keyed by gid, so an earlier download of this game is found again
        // here. Only a running task gets a new listener to keep updating the bar; other states are
        // shown as a one-off snapshot.
        DownloadTask task = OkDownload.getInstance().getTask(gid);
        if (task != null) {
            updateProgress(task.progress);
            if (task.progress.status == Progress.LOADING)
                task.register(new GameDownloadListener(gid));
        } else {
            // With no task, the bar is shown full and the label is the plain download text that
            // doNeedPermissionAction maps to a fresh start.
            mProgressDownload.setProgress(10000);
            mTextViewDownload.setText("下载");
        }
    }

    //更新下载进度
    private void updateProgress(final Progress progress) {
        // extra1 holds the ApkModel attached in startDownload; the FINISH branch needs its package
        // name.
        final ApkModel apk = (ApkModel) progress.extra1;
        // Converts the 0–1 fraction onto the 10000 scale, e.g. 0.25 becomes 2500.
        mProgressDownload.setProgress((int) (progress.fraction * 10000));
        // The labels written here are the same strings that onClickDownload and
        // doNeedPermissionAction compare against, so changing one text means changing the
        // comparisons too.
        switch (progress.status) {
            case Progress.PAUSE:
            case Progress.NONE:
            case Progress.ERROR:
                mTextViewDownload.setText("继续下载");
                break;
            case Progress.LOADING:
                // Shows two decimals, e.g. a fraction of 0.1234 gives 12.34%.
                mTextViewDownload.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            case Progress.WAITING:
                mTextViewDownload.setText("等待");
                break;
            // A finished task is shown as open when the package is installed, as install when the
            // APK file still exists, and otherwise is removed so the next tap downloads again.
            case Progress.FINISH:
                if (APPUtil.isAPPInstalled(this, apk.packagename)) {
                    mTextViewDownload.setText("打开");
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    mTextViewDownload.setText("安装");
                } else {
                    OkDownload.getInstance().removeTask(gid);
                    mTextViewDownload.setText("下载");
                }
                break;
        }
    }

    //点击下载或者暂停
    private void onClickDownload() {
        // Reads the action from the button label. Running or waiting tasks are paused, and an
        // installed game is opened. The flow then always goes on to the storage-permission check
        // with the same label; doNeedPermissionAction has no branch for those labels, so nothing
        // more happens for them.
        if (mGameDetail == null) {
            return;
        }
        String status = mTextViewDownload.getText().toString();
        if (status.contains("已下载") || status.equals("等待")) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            task.pause();
        } else if (status.equals("打开")) {
            try {
                APPUtil.openOtherApp(this, mGameDetail.getC().getApkname());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Read and write storage are requested together. The action runs only in onFinish; closing
        // the request just toasts, and per-permission callbacks do nothing.
        if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
            permissonItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
            permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));

            HiPermission.create(context.getApplicationContext())
                    .permissions(permissonItems)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            Util.toast(context, "用户关闭权限申请");
                        }

                        @Override
                        public void onFinish() {
                            doNeedPermissionAction(status);
                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onGuarantee(String permission, int position) {

                        }
                    });
        } else {
            doNeedPermissionAction(status);
        }
    }

    /**
     * Handles the labels that need storage: plain download starts a fresh task, continue resumes
     * the stored task, and install opens the package installer.
     */
    private void doNeedPermissionAction(String status) {
        if (status.equals("下载")) {
            startDownload();
        } else if (status.equals("继续下载")) {
            // The stored task can be gone, e.g. after updateProgress removed a finished task whose
            // file was missing, so a fresh download starts instead.
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            if (task == null) {
                startDownload();
            } else {
                task.register(new GameDownloadListener(gid)).start();
            }
        } else if (status.equals("安装")) {
            boolean haveInstallPermission;
            // From Android O the app itself must be allowed to install unknown apps; earlier
            // versions need no such check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先获取是否有安装未知来源应用的权限
                haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            } else {
                haveInstallPermission = true;
            }
            if (haveInstallPermission) {
                DownloadTask task = OkDownload.getInstance().getTask(gid);
                APPUtil.installApk(this, new File(task.progress.filePath));
            } else {
                Toast.makeText(this, "请授予盒子安装未知来源应用的权限", Toast.LENGTH_SHORT).show();
                // Opens the settings page where that permission is granted for this app's package.
                Uri packageURI = Uri.parse("package:" + "com.zenvovio.box");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
            }
        }
    }

    /**
     * Asks the server for a download URL, then creates, saves and starts an OkDownload task tagged
     * with gid.
     */
    private void startDownload() {
        Toast.makeText(context, "即将开始自动下载请稍后！", Toast.LENGTH_LONG).show();
        // The three button views stay unclickable while the URL request is in flight, so repeated
        // taps cannot send duplicate requests. Both the error and response paths turn them back
        // on.
        mLayoutDownload.setClickable(false);
        mProgressDownload.setClickable(false);
        mTextViewDownload.setClickable(false);
        if (mGameDetail != null) {
            NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(), APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.e("---------------DownLoadError-----------------");
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    mLayoutDownload.setClickable(true);
                    mProgressDownload.setClickable(true);
                    mTextViewDownload.setClickable(true);
                }

                @Override
                public void onResponse(NewDownloadBean dm) {
                    mLayoutDownload.setClickable(true);
                    mProgressDownload.setClickable(true);
                    mTextViewDownload.setClickable(true);
                    if (dm == null) {
                        return;
                    }
                    // A negative code in "a" means the server refused; its message in "b" is shown
                    // and no task is created.
                    if (Integer.parseInt(dm.getA()) < 0) {
                        Toast.makeText(context, dm.getB(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        String downloadurl = dm.getC();
                        // Only a URL that starts with "http" is accepted; anything else gets the
                        // network-error toast.
                        if (dm.getC() == null || downloadurl.startsWith("http") == false) {
                            Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (downloadurl != null) {
                            ApkModel apk = new ApkModel();
                            apk.id = mGameDetail.getC().getId();
                            apk.name = mGameDetail.getC().getGamename();
                            apk.packagename = mGameDetail.getC().getApkname();
                            apk.iconUrl = mGameDetail.getC().getPic1();
                            apk.url = downloadurl;
                            GetRequest<File> request = OkGo.<File>get(apk.url);
                            // The task tag is gid, which is how getTask finds it later. extra1
                            // carries the ApkModel that updateProgress reads, and save() stores
                            // the task so it can still be found when the page is opened again.
                            OkDownload.request(gid, request)
                                    .priority(apk.priority)
                                    .extra1(apk)
                                    .save()
                                    .register(new GameDownloadListener(gid))
                                    .start();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * 下载监听
     */
    private class GameDownloadListener extends DownloadListener {
        /**
         * The tag is the game id, matching the task it is registered on.
         */
        public GameDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Every progress tick rewrites the bar and the label through updateProgress.
            updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            // Errors are only printed; the label changes only through the progress callback.
            Throwable throwable = progress.exception;
            if (throwable != null)
                throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Shows the finished state first, then launches the installer for the downloaded file
            // at once.
            updateProgress(progress);
            APPUtil.installApk(GameDetailsLIActivity.this, new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Fetches the reservation reply for gid once at startup. A network error or null reply leaves
     * orderResult null, so reservation taps do nothing.
     */
    private void ToOrder() {
        NetWork.getInstance().requestOrder(gid, new OkHttpClientManager.ResultCallback<ToOrderResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ToOrderResult toOrderResult) {
                if (toOrderResult == null) {
                    return;
                }
                orderResult = toOrderResult;
                if (toOrderResult.getA().equals("1")) {
                    isPhoneBind = true;
                }
            }
        });
    }

    /**
     * Opens the page without an "order" extra, so onCreate reads 0 and the page starts in download
     * mode.
     */
    public static void startSelf(Context context, String gid) {
        Intent intent = new Intent(context, GameDetailsLIActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    /**
     * Passing order 1 opens the page in reservation mode.
     */
    public static void startSelf(Context context, String gid, int order) {
        Intent intent = new Intent(context, GameDetailsLIActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Turns raw app-bar offsets into three states and calls onStateChanged only when the state
     * changes. It starts at IDLE, so the first callback at offset 0 reports EXPANDED.
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Offset 0 means fully expanded. An offset whose size reaches getTotalScrollRange()
            // means collapsed, e.g. -400 with a range of 400, and anything in between, such as
            // -150, is IDLE.
            if (verticalOffset == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        /**
         * Notifies of a change in the collapsing of the
         * <code>AppBarLayout</code>.
         *
         * @param state the state of the <code>AppBarLayout</code>
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

    /**
     * Stores the first video entry for this game in VideoActivity's static field. A failure code
     * or an empty list clears it, and a network error leaves the previous value in place.
     */
    public void getVideo() {
        NetWork.getInstance().GetGameVideo(gid, new OkHttpClientManager.ResultCallback<VideoIsGoodResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(VideoIsGoodResult result) {
                // An "a" value of 1 is the only case treated as success.
                if (result != null && result.getA() == 1) {
                    if (result.getC() != null && result.getC().getLists().size() > 0) {
                        VideoActivity.datas = result.getC().getLists().get(0);
                    } else {
                        VideoActivity.datas = null;
                    }
                } else {
                    VideoActivity.datas = null;
                }
            }
        });
    }
}
