/*
 * Wraps game-type entries in a list adapter whose convert binds nothing, so each row shows its
 * layout exactly as inflated.
 */
package com.zenvovio.box.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.domain.GameTypeResult;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<GameTypeResult.CBean,BaseViewHolder> {
    public CategoryAdapter(int layoutResId, @Nullable List<GameTypeResult.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameTypeResult.CBean item) {



    }
}
