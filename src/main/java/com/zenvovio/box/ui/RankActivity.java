/*
 * Shows a two-page ranking screen. The tabs come from TITLES, and the pages are RankListFragment
 * instances built with "0" and the PKTYPES entry at the same position. startSelf puts the starting
 * page in the "index" extra. onCreate reads that extra back after the TabLayout is linked to the
 * pager, so the matching tab is selected. TITLES and PKTYPES are read by the same position, so
 * they must keep the same length and order.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.fragment.RankListFragment;
import com.zenvovio.box.util.APPUtil;

/**
 * 排行榜: two RankListFragment pages, the ranking (pktype "1") and the new games (pktype "2"),
 * opened at the page index given to startSelf.
 */
public class RankActivity extends BaseActivity {

    /**
     * TITLES sets both the page count and the tab labels. PKTYPES[i] must line up with TITLES[i].
     */
    private static final String[] TITLES = {"排行榜", "新游榜"};
    private static final String[] PKTYPES = {"1", "2"};

    /**
     * Index 0 opens 排行榜 and index 1 opens 新游榜.
     */
    public static void startSelf(Context context, int index) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("排行榜");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.rank_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position whose fragment is not yet
                // in the manager. Each position builds its fragment from its pktype; for example,
                // position 1 gives pktype "2".
                return RankListFragment.getIntance("0", PKTYPES[position]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.rank_tablayout)).setupWithViewPager(viewPager);
        // This runs after setupWithViewPager so the tab strip follows the selection. A missing
        // extra falls back to page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
