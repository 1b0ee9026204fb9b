/*
 * Template for fragments whose subclasses supply a layout id through setLayout and set up the
 * inflated view in dealView, which onCreateView calls once right after inflating.
 */
package com.zenvovio.box.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WishesBaseFragment extends BaseFragment {

    protected static final String TAG = "BaseFragment";

    private View mView;

    protected FragmentActivity mActivity;

    /**
     * Assigned only when a container is passed; otherwise it stays null.
     */
    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        if (container != null) {
            mContext = container.getContext();
        }
        mView = inflater.inflate(setLayout(), container, false);

        dealView(mView);

        return mView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int setLayout();

    /**
     * Searches the view inflated in onCreateView, so it works only from dealView onward; an id of
     * -1 returns null without a lookup.
     */
    protected <V extends View> V findViewById(int id) {
        if (id == -1) return null;
        return mView.findViewById(id);
    }

    /**
     * 初始化布局
     */
    protected abstract void dealView(View v);
}
