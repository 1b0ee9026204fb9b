/*
 * Binds each message bean's title and time into the two text views of item_notify_list; no clicks
 * are registered on the rows.
 */
package com.zenvovio.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.NotifyListResult;

import java.util.List;

/**
 * 消息列表：每行一条消息的标题和时间。
 */
public class NotifyListAdapter extends BaseQuickAdapter<NotifyListResult.CBean, BaseViewHolder> {

    public NotifyListAdapter(List<NotifyListResult.CBean> data) {
        super(R.layout.item_notify_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyListResult.CBean item) {
        helper.setText(R.id.notify_tv_title, item.getTitle());
        helper.setText(R.id.notify_tv_time, item.getTime());
    }
}
