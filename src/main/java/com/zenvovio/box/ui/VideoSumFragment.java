/*
 * Hosts two swipeable pages, the video list and a VideoHisterFragment page, under two text tabs
 * that switch pages and show the active one in white. The second page is tied to login: tapping
 * its tab while logged out opens the login screen instead of switching. Swiping to it while logged
 * out shows the page but also opens the login screen. The page fragments are made once per
 * fragment instance and reused when the view is rebuilt. When the fragment stops being visible to
 * the user, video playback is paused.
 */
package com.zenvovio.box.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.fragment.VideoFragment;
import com.zenvovio.box.fragment.VideoHisterFragment;
import com.zenvovio.box.util.MyApplication;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

public class VideoSumFragment extends Fragment{
    private View view;
    private ViewPager viewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> mFragment = new ArrayList<>();
    private TextView text1,text2;
    private VideoFragment  videoFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.fragment_video_sum, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        init();
        return view;
    }

    /**
     * Needs view already inflated, which onCreateView does just before calling this.
     */
    public void init() {
        text1 = (TextView) view.findViewById(R.id.text1);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                // The active tab turns white and the other grey.
                text1.setTextColor(Color.parseColor("#ffffff"));
                text2.setTextColor(Color.parseColor("#b6b6b6"));
            }
        });
        text2 = (TextView) view.findViewById(R.id.text2);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login, and the pager stays where it is.
                if(!MyApplication.isLogined) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                else{
                    viewPager.setCurrentItem(1);
                    text2.setTextColor(Color.parseColor("#ffffff"));
                    text1.setTextColor(Color.parseColor("#b6b6b6"));
                }
            }
        });
        // A view made again for the same fragment keeps the pages it has
        if (mFragment.isEmpty()) {
            videoFragment = new VideoFragment();
            mFragment.add(videoFragment);
            mFragment.add(new VideoHisterFragment());
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        fragmentPagerAdapter  = new FragmentPagerAdapter(getChildFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                // Positions follow the list order, so 0 is the video list and 1 the second page,
                // matching the tabs.
                return mFragment.get(position);
            }
            @Override
            public int getCount() {
                return mFragment.size();
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    text1.setTextColor(Color.parseColor("#ffffff"));
                    text2.setTextColor(Color.parseColor("#b6b6b6"));
                }
                if(position==1){
                    text2.setTextColor(Color.parseColor("#ffffff"));
                    text1.setTextColor(Color.parseColor("#b6b6b6"));
                    // Unlike the tab click, a swipe has already moved to page 1 by the time the
                    // login screen opens.
                    if(!MyApplication.isLogined) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * 可见时刷新视频列表，不可见时暂停播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only a page already shown can refresh: before that, or for a page the pager never shows (after the
            // screen is made again), its list has no view to fill
            if (videoFragment != null && videoFragment.getView() != null) {
                videoFragment.updataView();
            }
        } else {
            // Pauses whatever GSYVideoManager is playing when this fragment is hidden.
            GSYVideoManager.onPause();
        }
    }
}
