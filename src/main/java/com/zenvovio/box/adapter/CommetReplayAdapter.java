/*
 * Lists replies to a comment in item_comments_reply rows; each row shows the replier's full name
 * and the reply content prefixed with a full-width colon.
 */
package com.zenvovio.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CommentsResult;

import java.util.List;

/**
 * 评论回复
 */

public class CommetReplayAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean.listscomments, BaseViewHolder> {
    public CommetReplayAdapter(List<CommentsResult.CBean.ListsBean.listscomments> data) {
        super(R.layout.item_comments_reply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean.listscomments item) {
        helper.setText(R.id.reply_name, item.getFull_name())
                .setText(R.id.reply_content, "：" + item.getContent());
    }
}
