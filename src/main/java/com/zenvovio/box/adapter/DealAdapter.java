/*
 * Binds trade listings: picture, title, game name and price, plus a time line whose label and
 * colour depend on whether the item has sold.
 */
package com.zenvovio.box.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.DealBean;

import java.util.List;

public class DealAdapter extends BaseQuickAdapter<DealBean.CBean.ListsBean, BaseViewHolder> {

    public DealAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealBean.CBean.ListsBean item) {
        Glide.with(mContext).load(item.getPic1()).into((ImageView) helper.getView(R.id.image_deal));
        helper.setText(R.id.text_deal_title, item.getTitle());
        helper.setText(R.id.text_deal_game_name, item.getGamename());
        helper.setText(R.id.text_deal_price, item.getPrices());
        // sell == 1 labels the time as the deal time in the primary colour; any other value labels
        // it as the listing time in grey.
        if (item.getSell() == 1) {
            helper.setText(R.id.text_deal_time, "成交时间 : " + item.getTime());
            helper.setTextColor(R.id.text_deal_time, mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setText(R.id.text_deal_time, "上架时间:" + item.getTime());
            helper.setTextColor(R.id.text_deal_time, mContext.getResources().getColor(R.color.common_text_gray_l));
        }
        if (item.getDevicetype() != null) {
            helper.getView(R.id.iv_device).setVisibility(View.VISIBLE);
            // "0" shows the Android icon and any other non-null value the iOS icon; a null type
            // clears the image and hides the view.
            if (item.getDevicetype().equals("0")) {
                helper.setImageResource(R.id.iv_device, R.mipmap.android);
            } else {
                helper.setImageResource(R.id.iv_device, R.mipmap.ios);
            }
        } else {
            helper.setImageResource(R.id.iv_device, 0);
            helper.getView(R.id.iv_device).setVisibility(View.GONE);
        }
        // A non-null, non-empty assigner shows the signed marker; null or empty hides it.
        if (item.getAssigner() != null && !"".equals(item.getAssigner())) {
            helper.setGone(R.id.signed,true);
        } else {
            helper.setGone(R.id.signed,false);
        }

    }
}
