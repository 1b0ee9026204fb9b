package com.zenvovio.box.fragment;

import com.zenvovio.box.R;

/**
 * A page of WishesServerFragment: server openings of one kind (WishesServerFragment.TODAY or
 * HISTORY), kept in type.
 */
public abstract class PerOpenServerBaseFragment extends WishesBaseFragment {

    protected int type;

    @Override
    protected int setLayout() {
        return R.layout.fragment_open_service;
    }
}
