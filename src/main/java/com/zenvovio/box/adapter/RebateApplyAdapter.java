/*
 * RecyclerView adapter over a list of rebate beans: each item_rebate_apply row gets the game name,
 * a 充值日期 line and a 充值金额 line ending in 元, and a tap goes to an OnItemClickListenerImp set through
 * setClickListener. The holder caches the three text views, found once per inflated row.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.RebateBean;
import com.zenvovio.box.myinterface.OnItemClickListenerImp;

import java.util.List;

/**
 * Rebates the user can apply for: game, recharge date and amount. A tap reports the row's position.
 */
public class RebateApplyAdapter extends RecyclerView.Adapter<RebateApplyAdapter.ViewHolder> {
    private Context mContext;
    private List<RebateBean.CBean> mBeans;
    private OnItemClickListenerImp clickListener;

    public RebateApplyAdapter(Context context, List<RebateBean.CBean> beans) {
        this.mContext = context;
        this.mBeans = beans;
    }

    /**
     * May be set before or after binding; the row listener reads the field when tapped, so while
     * it is null taps do nothing.
     */
    public void setClickListener(OnItemClickListenerImp clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rebate_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RebateBean.CBean bean = mBeans.get(position);
        holder.gameName.setText(bean.getGamename());
        holder.date.setText("充值日期：" + bean.getDate());
        // The amount is joined as given; for example user_amount "30" shows 充值金额：30元.
        holder.amount.setText("充值金额：" + bean.getUser_amount() + "元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position comes from the holder at tap time, not from the bind argument,
                    // so it stays right after rows are inserted above.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor.
        return mBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gameName;
        TextView date;
        TextView amount;

        ViewHolder(View itemView) {
            super(itemView);
            gameName = (TextView) itemView.findViewById(R.id.text_rebate_apply_game);
            date = (TextView) itemView.findViewById(R.id.text_rebate_apply_date);
            amount = (TextView) itemView.findViewById(R.id.text_rebate_apply_amount);
        }
    }
}
