/*
 * Fills each reply row of item_second_comment from the same bean type the top-level comment list
 * uses, and loads the avatar with Glide into second_comment_icon.
 */
package com.zenvovio.box.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.CommentsResult;

import java.util.List;

/**
 * 评论详情里的回复列表：头像、昵称、内容、时间。
 */
public class SecondCommentAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    /**
     * gid 是评论所属的游戏；回复只显示，不用它。
     */
    public SecondCommentAdapter(List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(R.layout.item_second_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        // Unlike the top-level list, no like count, reply count or VIP badge is set on reply rows.
        helper.setText(R.id.second_comment_name, item.getFull_name())
                .setText(R.id.second_comment_content, item.getContent())
                .setText(R.id.second_comment_time, item.getCreatetime());
        Glide.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.second_comment_icon));
    }
}
