/*
 * Fills each comment row from the bean with chained setters, picks the praise icon from the isgood
 * flag and the VIP badge from a level index, then loads the avatar through Glide into the row's
 * user icon view.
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
 * 游戏评论列表：头像、昵称、会员等级、内容、时间、点赞（数和是否赞过）和回复数。
 */
public class GameDetailsCommentsAdapter extends BaseQuickAdapter<CommentsResult.CBean.ListsBean, BaseViewHolder> {

    /**
     * Indexed by supermemberlevel, so levels 0 to 5 each map to one badge.
     */
    private static final int[] VIP_LOGOS = {R.mipmap.vip_logo_0, R.mipmap.vip_logo_1, R.mipmap.vip_logo_2,
            R.mipmap.vip_logo_3, R.mipmap.vip_logo_4, R.mipmap.vip_logo_5};

    /**
     * gid 是评论所属的游戏；点开评论时调用方自己带上它，这里只显示。
     */
    public GameDetailsCommentsAdapter(int layoutResId, List<CommentsResult.CBean.ListsBean> data, String gid) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.CBean.ListsBean item) {
        // Only isgood == 1 shows the selected praise icon; any other value shows the plain one.
        // The like and reply counts are shown as the strings sent.
        helper.setText(R.id.rv_comments_tv_username, item.getFull_name())
                .setText(R.id.rv_comments_tv_comments, item.getContent())
                .setText(R.id.rv_comments_tv_time, item.getCreatetime())
                .setText(R.id.comment_like_text, item.getGood())
                .setText(R.id.comment_num_text, item.getNumber_reply())
                .setImageResource(R.id.comment_like_img, item.getIsgood() == 1
                        ? R.mipmap.ic_comment_praise_select : R.mipmap.ic_comment_praise);
        // A level outside 0 to 5 skips the call, so vip_level keeps whatever image the view
        // already had; for example level 6 would otherwise index past the six-entry array.
        if (item.getSupermemberlevel() >= 0 && item.getSupermemberlevel() < VIP_LOGOS.length) {
            helper.setImageResource(R.id.vip_level, VIP_LOGOS[item.getSupermemberlevel()]);
        }
        Glide.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.rv_comments_iv_usericon));
    }
}
