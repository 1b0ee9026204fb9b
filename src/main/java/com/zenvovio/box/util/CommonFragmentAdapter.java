/*
 * A FragmentPagerAdapter over a caller-supplied fragment list, with optional titles read at the
 * same position. Both lists are kept as given and read on each call.
 */
package com.zenvovio.box.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a list of fragments, with tab titles when given.
 */
public class CommonFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mFragments;
    private List<String> mTitles;

    public CommonFragmentAdapter(FragmentManager fm, List<T> fragments) {
        this(fm, fragments, null);
    }

    /**
     * titles, when not null, needs at least as many entries as fragments, because getPageTitle
     * indexes it at the same position.
     */
    public CommonFragmentAdapter(FragmentManager fm, List<T> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance. FragmentPagerAdapter asks only for positions it has not added
        // yet and reuses the attached fragment afterwards.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every page gets a null title.
        return mTitles == null ? null : mTitles.get(position);
    }
}
