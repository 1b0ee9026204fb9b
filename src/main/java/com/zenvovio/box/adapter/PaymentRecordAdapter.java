/*
 * RecyclerView adapter that inflates item_payment_record from the parent's context and caches its
 * three text views in the holder, so binding only sets text. The middle column shows the game name
 * when there is one and the pay type otherwise.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.PayRecordsResult;

import java.util.List;

/**
 * 充值记录：金额、充值方式（平台币充值）或充值游戏（游戏充值）、时间。
 */
public class PaymentRecordAdapter extends RecyclerView.Adapter<PaymentRecordAdapter.ViewHolder> {

    private List<PayRecordsResult.DataBean.ListsBean> lists;

    public PaymentRecordAdapter(Context context, List<PayRecordsResult.DataBean.ListsBean> lists) {
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayRecordsResult.DataBean.ListsBean item = lists.get(position);
        holder.tv_amount.setText(item.getAmount());
        // TextUtils.isEmpty treats null and "" alike, so a record with either shows its paytype;
        // any other game name is shown instead of the pay type.
        holder.tv_way.setText(TextUtils.isEmpty(item.getGamename()) ? item.getPaytype() : item.getGamename());
        holder.tv_time.setText(item.getTime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Views are found once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount, tv_way, tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_amount = (TextView) itemView.findViewById(R.id.record_tv_amount);
            tv_way = (TextView) itemView.findViewById(R.id.record_tv_way);
            tv_time = (TextView) itemView.findViewById(R.id.record_tv_time);
        }
    }
}
