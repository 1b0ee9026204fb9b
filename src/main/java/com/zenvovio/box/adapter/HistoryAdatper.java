package com.zenvovio.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;

import java.util.List;

/**
 * 搜索历史: the saved search words. A tap on a word is reported as a child click on classify_name.
 */
public class HistoryAdatper extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistoryAdatper(List<String> data) {
        super(R.layout.item_classify, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.classify_name, item)
                .addOnClickListener(R.id.classify_name);
    }
}
