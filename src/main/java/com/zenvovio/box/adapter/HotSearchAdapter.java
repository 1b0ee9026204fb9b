/*
 * Shows each hot-search game as its name in item_game_name and its pic1 image, loaded by Glide, in
 * item_game_icon; the layout is fixed in the constructor, so callers pass only the list.
 */
package com.zenvovio.box.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.HotSearchResult;

import java.util.List;

/**
 * 热门搜索: hot searched games, icon above name.
 */
public class HotSearchAdapter extends BaseQuickAdapter<HotSearchResult.CBean, BaseViewHolder> {

    public HotSearchAdapter(List<HotSearchResult.CBean> data) {
        // The same item_home_icon layout is inflated by ShouYeRecommendAdapter.
        super(R.layout.item_home_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotSearchResult.CBean item) {
        helper.setText(R.id.item_game_name, item.getGamename());
        Glide.with(mContext).load(item.getPic1()).into((ImageView) helper.getView(R.id.item_game_icon));
    }
}
