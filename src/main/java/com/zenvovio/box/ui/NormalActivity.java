/*
 * Hosts four game lists in a ViewPager under a row of four tab labels, with a slider bar marking
 * the selected tab. initView finds the views and, once the first layout pass has placed ll_1,
 * positions the slider through mHandler. initData then builds the four fragments, each created
 * with normal, and attaches them to the pager. Tapping a tab and swiping a page both go through
 * resetImgs, which recolours the labels and moves the slider to that tab's column. The two top
 * buttons close the screen, and the search button opens NewSearchActivity.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.fragment.AllGameFragment;
import com.zenvovio.box.fragment.HotGameFragment;
import com.zenvovio.box.fragment.NewGameFragment;
import com.zenvovio.box.fragment.WishesServerFragment;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBtGame;
    private LinearLayout llGmGame;
    private ImageView ibsearch;
    /**
     * This instance's pager.
     */
    public ViewPager viewPager;
    private TextView tv1, tv2, tv3, tv4;
    private ImageView iv_1, iv_2, iv_3, iv_4;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    private ListView game_gv_sort;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    /**
     * The same value is passed to all four fragments' getInstance.
     */
    private String normal = "1";
    /**
     * Left edge of ll_1 in pixels, captured after the first layout and used as the slider's first
     * left margin.
     */
    private int slideOffset;
    private View v_slider;

    /**
     * The Handler is created during activity construction on the main thread, so this layout
     * change runs on that thread's looper. It gives the slider ll_1's width and slideOffset as its
     * margin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            layoutParams.width = ll_1.getWidth();
            layoutParams.leftMargin = slideOffset;
            v_slider.setLayoutParams(layoutParams);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both top buttons only finish this screen.
            case R.id.ll_btgame:
                this.finish();
                break;
            case R.id.ll_gmgame:
                this.finish();
                break;
            case R.id.ib_search:
                // Starts the search screen directly rather than through
                // NewSearchActivity.startSelf, so that screen's static GameType keeps its earlier
                // value.
                startActivity(new Intent(this, NewSearchActivity.class));
                break;
            case R.id.ll_1:
                // Highlights the tab, then moves the pager. If the page changes, onPageSelected
                // repeats resetImgs with the same position.
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normalgame);
        APPUtil.settoolbar(getWindow(), this);
        initView();
        initData();

    }

    private void initData() {
        mFragments = new ArrayList<>();
        // The order here fixes each fragment's page index, 0 to 3, which matches tabs ll_1 to ll_4
        // and the cases in resetImgs.
        mFragments.add(AllGameFragment.getInstance(normal));
        mFragments.add(HotGameFragment.getInstance(normal));
        mFragments.add(NewGameFragment.getInstance(normal));
        mFragments.add(WishesServerFragment.getInstance(normal));
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);// 选中哪一项
                // Keeps the tab highlight and slider in step when the user swipes.
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        llBtGame = (LinearLayout) findViewById(R.id.ll_btgame);
        llBtGame.setOnClickListener(this);
        llGmGame = (LinearLayout) findViewById(R.id.ll_gmgame);
        llGmGame.setOnClickListener(this);
        ibsearch = (ImageView) findViewById(R.id.ib_search);
        ibsearch.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_game);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        game_gv_sort = (ListView) findViewById(R.id.game_gv_sort);
        v_slider = findViewById(R.id.v_slider);
        // ll_1 has no size or position before the first layout. This listener waits for that
        // layout, reads the left edge and removes itself, so it runs only once.
        ll_1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                slideOffset = ll_1.getLeft();
                // The slider change is posted to the handler, so it runs after this layout
                // callback has returned.
                mHandler.sendEmptyMessage(0);
                ll_1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void resetImgs(int positon) {
        // Each tab's column is taken to start at a multiple of ll_1's width. For a 270 px tab,
        // position 2 gives 270 * 2 + 1 = 541.
        int leftMargin = ll_1.getWidth() * positon + 1;
        LogUtils.e("字符左边距离" + positon + "---" + leftMargin);
        // The selected label gets the common_black colour resource and the other three get
        // #333333. A position outside 0 to 3 changes no colour but still moves the slider.
        switch (positon) {
            case 0:
                tv1.setTextColor(getResources().getColor(R.color.common_black));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(getResources().getColor(R.color.common_black));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(getResources().getColor(R.color.common_black));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(getResources().getColor(R.color.common_black));
                break;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        layoutParams.width = ll_1.getWidth();
        layoutParams.leftMargin = leftMargin;
        v_slider.setLayoutParams(layoutParams);
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, NormalActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
