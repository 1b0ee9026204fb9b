/*
 * Hosts two rebate pages in a ViewPager with tabs: RebateApplyFragment at position 0 and
 * RebateRecordFragment at position 1, titled in that order through CommonFragmentAdapter. The
 * "page" extra picks the starting position; RebateInfoActivity sends 1 after a successful
 * submission. The toolbar's left image closes the screen through onClick.
 */
package com.zenvovio.box.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.fragment.RebateApplyFragment;
import com.zenvovio.box.fragment.RebateRecordFragment;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 返利: the rebates the user can apply for and the user's applications. Extra "page" 1 opens on
 * the applications.
 */
public class RebateActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.toolbar_title)).setText("申请返利");
        findViewById(R.id.toolbar_image_left).setOnClickListener(this);

        // The fragment order must match the title list: position 0 is 可申请返利 and position 1 is
        // 申请记录.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RebateApplyFragment());
        fragments.add(new RebateRecordFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_rebate);
        viewPager.setAdapter(new CommonFragmentAdapter<Fragment>(getSupportFragmentManager(), fragments,
                Arrays.asList("可申请返利", "申请记录")));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_rebate);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tabLayout.setupWithViewPager(viewPager);
        // This is set after the tabs are linked so the selected tab matches. Without the extra,
        // the apply page (0) shows.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left image is registered with this listener.
        if (v.getId() == R.id.toolbar_image_left) {
            finish();
        }
    }
}
