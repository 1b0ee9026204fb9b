/*
 * Builds a tabbed screen. onCreateView inflates the layout, then initView fills a ViewPager with
 * three MainFragment pages through the inner FragmentAdapter, links a TabLayout to it and sets the
 * tab colours. The header ImageView then gets a background chosen from MainActivity.THEME_ID. The
 * adapter's page list and title array run in parallel, so position n shows page n under title n.
 */
package com.zenvovio.box.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvovio.box.R;
import com.zenvovio.box.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView tab_background;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragment_view is the BaseFragment field that initView reads, so it must be assigned
        // before initView runs.
        fragment_view = inflater.inflate(R.layout.fragment_tab, container, false);
        initView();
        return fragment_view;
    }

    private void initView() {
        viewPager = (ViewPager) fragment_view.findViewById(R.id.fragment_tab_viewpager);
        tabLayout = (TabLayout) fragment_view.findViewById(R.id.fragment_tab_tablayout);
        // The order of adds sets the tab order and must match FragmentAdapter's title array. A
        // fourth page without a fourth title would make getPageTitle throw
        // ArrayIndexOutOfBoundsException.
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(MainFragment.getInstance(BT));
        fragmentArrayList.add(MainFragment.getInstance(discount));
        fragmentArrayList.add(MainFragment.getInstance(H5));

        // The child fragment manager is used because the pages are nested inside this fragment,
        // not attached to the activity.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(fragmentAdapter);
        // This must come after setAdapter, since the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager); //将tabLayout的列表项与viewpager的项关联起来
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//设置tab显示模式
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);//设置tab显示样式
        // getResources needs the fragment to be attached to a host. When it is not added, the tabs
        // keep their default colours.
        if (isAdded()) {
            tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.colorPrimary));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        }

        //顶部背景图片节日显示
        tab_background = (ImageView) fragment_view.findViewById(R.id.tab_background);
        setImgBackground(MainActivity.THEME_ID);
    }

    /**
     * Each id from "1" to "5" picks one mipmap header. "0" and any other value clear the
     * background with resource 0. A null id throws NullPointerException, because a Java string
     * switch calls hashCode.
     */
    private void setImgBackground(String THEME_ID) {
        switch (THEME_ID) {
            case "1":
                tab_background.setBackgroundResource(R.mipmap.top_chunjie);
                break;
            case "2":
                tab_background.setBackgroundResource(R.mipmap.top_duanwu);
                break;
            case "3":
                tab_background.setBackgroundResource(R.mipmap.top_zhongqiu);
                break;
            case "4":
                tab_background.setBackgroundResource(R.mipmap.top_guoqing);
                break;
            case "5":
                tab_background.setBackgroundResource(R.mipmap.top_shengdan);
                break;
            case "0":
                tab_background.setBackgroundResource(0);
                break;
            default:
                tab_background.setBackgroundResource(0);
                break;

        }
    }

    class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * This is the caller's list reference as passed in, so changes the caller makes to it are
         * seen here.
         */
        private List<Fragment> fragmentList;//填充的数据
        private String[] title = {"BT版", "折扣", "H5精装"};//填充的标题

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the list, not from the titles, so the list length decides how
            // many tabs exist.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

}
