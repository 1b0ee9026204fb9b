/*
 * Shows each game category name in an item_classify row and registers the name view as a child
 * click target, so item-child click listeners receive taps on it.
 */
package com.zenvovio.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.GameTypeResult;

import java.util.List;

/**
 * 游戏分类
 */

public class ClassifyAdapter extends BaseQuickAdapter<GameTypeResult.CBean,BaseViewHolder> {
    public ClassifyAdapter(List<GameTypeResult.CBean> data) {
        super(R.layout.item_classify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {
        helper.setText(R.id.classify_name,item.getName())
                .addOnClickListener(R.id.classify_name);
    }
}
