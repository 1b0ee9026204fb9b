/*
 * Extends the GSY standard player with three additions: a hidden speaker icon, a Glide-loaded
 * cover image and a Backliner callback. init adds the icon as a child of the player in its top end
 * corner and exposes it through musicnumber. loadCoverImage installs a new thumbnail view on each
 * call. clearFullscreenLayout tells the registered Backliner about the exit from full screen,
 * after the base class has run.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 应用的视频播放器：带封面图、声音标记（musicnumber），dianji() 开始/暂停，退出全屏时通知 Backliner。
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    /** 声音标记，默认隐藏，由调用方显示。 */
    public View musicnumber;
    /**
     * This stays null until setBackliner is called, which is why clearFullscreenLayout checks it.
     */
    private Backliner backliner;

    public interface Backliner {
        void click();
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ImageView music = new ImageView(context);
        music.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        music.setVisibility(View.GONE);
        // END rather than RIGHT, so the icon flips side in right-to-left layouts.
        addView(music, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        musicnumber = music;
    }

    /**
     * 把 url 的图作为封面（res 是调用方的封面样式号，这里不区分）。
     */
    public void loadCoverImage(String url, int res) {
        // A new ImageView is made on each call, so a later call replaces the earlier cover instead
        // of reloading into it.
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(cover);
        // The application context ties the Glide request to the application's lifecycle rather
        // than to a screen's.
        Glide.with(getContext().getApplicationContext()).load(url).into(cover);
    }

    /**
     * 点击播放：未播放时开始，播放中暂停，暂停时继续。
     */
    public void dianji() {
        clickStartIcon();
    }

    public void setBackliner(Backliner backliner) {
        this.backliner = backliner;
    }

    @Override
    protected void clearFullscreenLayout() {
        // The base class runs first, so the callback fires only after the full-screen layout has
        // been cleared.
        super.clearFullscreenLayout();
        if (backliner != null) {
            backliner.click();
        }
    }
}
