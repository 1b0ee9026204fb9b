package com.zenvovio.box.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's fragments: the inflated view and the hosting activity.
 */
public class BaseFragment extends Fragment {

    //版本（发给后台的 edition）
    public static final String BT = "2";
    public static final String discount = "3";
    public static final String H5 = "4";

    protected View fragment_view;
    protected FragmentActivity context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }
}
