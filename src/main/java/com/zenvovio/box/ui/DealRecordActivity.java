/*
 * Shows the user's deal records in four tabs: all, purchased, on sale and sold. Each tab is a
 * DealRecordFragment created with its own mode argument. onCreate builds the title list and the
 * fragment list first, because initViews gives both lists to the pager adapter. setupWithViewPager
 * then creates the tabs from that adapter.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.fragment.DealRecordFragment;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DealRecordActivity extends BaseActivity implements View.OnClickListener{

    private TextView activityTitle;
    private ImageView imageLeft;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragmentList;
    private List<String> tabTitleList;

    /**
     * Mode values passed to each fragment; they also match the tab positions 0 to 3 in the order
     * the lists are filled.
     */
    public static final int DEAL_ALL = 0;
    public static final int DEAL_PURCHASE = 1;
    public static final int DEAL_SELLING = 2;
    public static final int DEAL_SELLOUT = 3;

    private int[] types = {0, 1, 2, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record);
        APPUtil.settoolbar(getWindow(), this);
        initTablayoutData();
        initViews();
    }

    /**
     * The two lists are filled in the same order, so the title at each index labels the fragment
     * at that index.
     */
    private void initTablayoutData(){
        tabTitleList = new ArrayList<String>();
        tabTitleList.add("全部");
        tabTitleList.add("已购买");
        tabTitleList.add("出售中");
        tabTitleList.add("已出售");
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(newDealRecordFragment(DEAL_ALL));
        fragmentList.add(newDealRecordFragment(DEAL_PURCHASE));
        fragmentList.add(newDealRecordFragment(DEAL_SELLING));
        fragmentList.add(newDealRecordFragment(DEAL_SELLOUT));
    }

    /**
     * Stores the mode under the argument key "model", which is the key the fragment must read it
     * back from.
     */
    private DealRecordFragment newDealRecordFragment(int mode){
        DealRecordFragment dealRecordFragment = new DealRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", mode);
        dealRecordFragment.setArguments(bundle);
        return dealRecordFragment;
    }

    private void initViews(){
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("交易记录");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_deal_record);
        tabLayout.setSelectedTabIndicatorHeight(3);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        viewPager = (ViewPager) findViewById(R.id.view_pager_deal_record);
        CommonFragmentAdapter commonFragmentAdapter = new CommonFragmentAdapter<Fragment>
                (getSupportFragmentManager(), fragmentList, tabTitleList);
        viewPager.setAdapter(commonFragmentAdapter);
        // Called after setAdapter, because setupWithViewPager builds the tabs from the pager's
        // current adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.toolbar_image_left){
            this.finish();
        }
    }

    /**
     * Starts the screen with no extras; each tab's behaviour comes only from the argument set in
     * newDealRecordFragment.
     */
    public static void startSelf(Context context){
        Intent intent = new Intent(context, DealRecordActivity.class);
        context.startActivity(intent);
    }
}
