/*
 * Plays one game's promo video and scrolls that game's comments across it as bullet comments, with
 * the game's name, type, download count and perks shown below. onCreate fills the views from the
 * static datas and sets up an empty danmaku view. It then starts a timer that posts a status
 * message to the handler every 2 seconds and, while the player is playing, queues the next five
 * comments. The handler runs on the main thread: it pauses or resumes the danmaku view to follow
 * the player, and rewinds the comment index when playback completes. A second, one-shot timer
 * starts playback one second after creation.
 */
package com.zenvovio.box.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.VideoIsGoodResult;
import com.zenvovio.box.fragment.VideoFragment;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.view.RoundTextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.HashMap;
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

public class VideoActivity extends Activity {
    private DanmakuView mDanmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * init and addDanmaku read this directly, so it must be set before the activity starts.
     */
    public static VideoIsGoodResult.CBean.ListsBean  datas;
    private SampleCoverVideo gsyVideoPlayer;
    private OrientationUtils orientationUtils;
    private ImageView danmuimage;
    private boolean isdanmuhide =false;
    private TextView game_name,game_type,game_down_number;
    private RoundTextView game_fuli1,game_fuli2,game_fuli3;
    private ImageView back;
    public Timer timer;
    /**
     * Index of the last comment taken from datas; -1 means none yet, so the first addDanmaku call
     * reads index 0. Both the timer thread and the handler change it, so both do so under the
     * activity's lock.
     */
    private int danmunow = -1;//弹幕索引
    /**
     * Set when the handler pauses the danmaku view because the player paused, so the view is
     * resumed once when playing starts again rather than on every poll.
     */
    private boolean isstop = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        APPUtil.settoolbar(getWindow(), this);
        init();
        initDanmu();
        // This field timer is the one onDestroy cancels.
        timer = new Timer();
        // No initial delay and a 2000 ms period, so the first batch is tried at once.
        timer.schedule(new AsyncAddTask(), 0, 2000);
        Timer timer = new Timer();//实例化Timer类
        // After 1000 ms, message 2 makes the handler call dianji, the same call the start button
        // makes.
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }, 1000);

    }
    /**
     * Runs on the timer's own thread every 2 seconds; pausing and resuming the danmaku view is
     * left to the handler through message 1.
     */
    class AsyncAddTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
            // 2：播放中
            if(gsyVideoPlayer.getCurrentState()==GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                // Five comments per tick; slots 0 to 4 spread them 0 to 4800 ms after the view's
                // current time.
                for (int i = 0; i < 5; i++) {
                    addDanmaku(i, true);
                }
            }

        }
    }

    /**
     * Message 1 makes the danmaku view follow the player's state; message 2 starts playback.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 6：播放完成，5：暂停，2：播放中
                    if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                        // Uses the same monitor as the synchronized addDanmaku, so the rewind to
                        // -1 cannot interleave with an increment on the timer thread; the next
                        // batch then starts again from the first comment.
                        synchronized (VideoActivity.this) {
                            danmunow =-1;
                        }
                    }
                    if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
                        isstop = true;
                        mDanmakuView.pause();
                    }
                    // Resumes only after a pause this handler has seen, so the view is resumed
                    // once per pause.
                    if (gsyVideoPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING && isstop) {
                        isstop = false;
                        mDanmakuView.resume();
                    }
                    break;
                case 2:gsyVideoPlayer.dianji();break;
                default:
                    break;
            }
        };
    };

    /**
     * slot is the index within one batch and sets the delay. Once every comment has been used, this
     * returns without adding anything.
     */
    private synchronized void addDanmaku(int slot,boolean islive) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Returning here leaves danmunow unchanged, so no comment is skipped.
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        // Incremented before the bounds check: with 3 comments, calls read indexes 0, 1 and 2, and
        // the fourth call finds 3 is not below the size and returns.
        danmunow++;
        danmaku.textColor = Color.RED;
        if(datas.getComments().size()>  danmunow) {
            danmaku.text = datas.getComments().get(danmunow).toString();
        }
        else{
            return;
        }
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = islive;
        // For example, slot = 3 schedules the comment 3600 ms after the view's current time.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200*slot);
        // Scales with screen density; at density 2.0 the size is 15 × 1.4 = 21.
        danmaku.textSize = 15 * (mParser.getDisplayer().getDensity() - 0.6f);
        // Replaces the red set above, so the comment is drawn in white.
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Called from onCreate before initDanmu; binds datas to the game views and wires the player's
     * buttons.
     */
    public void init() {
        danmuimage = (ImageView) findViewById(R.id.danmuimage);
        danmuimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isdanmuhide holds the current state, so each click flips it, shows or hides the
                // comments and swaps the icon.
                if(isdanmuhide){
                    isdanmuhide = false;
                    mDanmakuView.show();
                    danmuimage.setImageResource(R.mipmap.wancms_danmu_close);
                }
                else{
                    isdanmuhide = true;
                    mDanmakuView.hide();
                    danmuimage.setImageResource(R.mipmap.wancms_danmu_open);
                }
            }
        });
        game_fuli1 = (RoundTextView) findViewById(R.id.game_fuli1);
        game_fuli2 = (RoundTextView) findViewById(R.id.game_fuli2);
        game_fuli3 = (RoundTextView) findViewById(R.id.game_fuli3);
        // Perks are filled in order. If the list has fewer than three entries, get throws at the
        // first missing index, the catch swallows it, and the remaining badges keep their layout
        // text.
        try {
            game_fuli1.setText(datas.getFuli().get(0));
            game_fuli2.setText(datas.getFuli().get(1));
            game_fuli3.setText(datas.getFuli().get(2));
        }
        catch (Exception e){

        }
        gsyVideoPlayer = (SampleCoverVideo) findViewById(R.id.video_player);
        ImageView game_icom = (ImageView) findViewById(R.id.game_icom);
        View game_re = findViewById(R.id.game_re);
        game_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the game's detail screen, passing the game id under the "gid" key.
                Intent intent=new Intent(VideoActivity.this,GameDetailsLIActivity.class);
               intent.putExtra("gid",datas.getGameid());
                startActivity(intent);
            }
        });
        Glide.with(this)
                .load(datas.getGameicon())
                .error(R.mipmap.no_png)
                .into(game_icom);
        game_name = (TextView) findViewById(R.id.game_name);
        game_name.setText(datas.getGamename());
        game_type = (TextView) findViewById(R.id.game_type);
        game_type.setText(datas.getGametype());
        game_down_number = (TextView) findViewById(R.id.game_down_number);
        game_down_number.setText(datas.getDownloadnum());
         gsyVideoPlayer.setUpLazy(datas.getUrl(),true,null,null,"这是title");
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        gsyVideoPlayer.getBackButton().setVisibility(View.VISIBLE);

        gsyVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });
        gsyVideoPlayer.musicnumber.setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, gsyVideoPlayer);
        // The start button is routed to dianji, the same call the handler's message 2 makes.
        gsyVideoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gsyVideoPlayer.dianji();
            }
        });
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video and the comments together, so they stay in step while the activity is
        // hidden.
        gsyVideoPlayer.onVideoPause();
        mDanmakuView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gsyVideoPlayer.onVideoResume();
        mDanmakuView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating 2-second timer, so it no longer posts batches or status messages.
        timer.cancel();
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        mDanmakuView.removeAllLiveDanmakus();
        mDanmakuView.release();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back first leaves it through the same button instead of closing the
        // screen.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            gsyVideoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clears the live comments and the player's callback before the activity finishes.
        mDanmakuView.removeAllLiveDanmakus();
        gsyVideoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    /**
     * Sets up the danmaku view with a parser that yields nothing, so every comment shown comes
     * from addDanmaku.
     */
    private void initDanmu(){
        mDanmakuView = (DanmakuView) findViewById(R.id.danmu);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // At most three rows of right-to-left scrolling comments.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // Each comment's background is drawn by VideoFragment's BackgroundCacheStuffer, with
        // mCacheStufferAdapter as its proxy.
        danmakuContext.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new VideoFragment.BackgroundCacheStuffer(this), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);
        if (mDanmakuView != null) {
            mParser = createParser();
            // setCallback comes before prepare so that prepared() can start the view's clock,
            // which addDanmaku reads through getCurrentTime.
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    mDanmakuView.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            mDanmakuView.prepare(mParser, danmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Proxy handed to the cache stuffer; only releaseResource acts.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // When a comment's cache is released, Spanned text is replaced with an empty string,
            // and plain text is left as it is.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                // An empty list: no comments are loaded up front.
                return new Danmakus();
            }
        };
    }

    /**
     * Draws each comment on a semi-transparent black rounded background, with no text outline.
     */
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        Paint strokePaint = new Paint();
        Paint backgroundPaint = new Paint();
        Context context;

        public BackgroundCacheStuffer(Context context) {
            this.context = context;
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint p, boolean fromWorkerThread) {
            // Sets the padding before super.measure, so the measured width and height include 7 dp
            // of padding.
            danmaku.padding = dp2px(7);
            super.measure(danmaku, p, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight), strokePaint);
            // setAlpha after setColor replaces the color's own alpha, so the fill ends up black at
            // alpha 140 of 255.
            backgroundPaint.setColor(0x55000000);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAlpha(140);
            backgroundPaint.setAntiAlias(true);
            // The rectangle is inset 2 px left and right and 5 dp top and bottom. A 100 dp corner
            // radius makes its ends round on comments of normal height.
            canvas.drawRoundRect(new RectF(left + 2, top + dp2px(5), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dp2px(5)), dp2px(100), dp2px(100), backgroundPaint);
            canvas.save();
            canvas.restore();
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }

        /**
         * Converts dp to pixels, rounding to the nearest: at density 1.5, 7 dp gives 10.5 + 0.5 =
         * 11.
         */
        public int dp2px(float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }
    }
}
