/*
 * Plain RecyclerView adapter over the caller's gift list plus an optional footer. getItemCount
 * adds one slot when the public noMore flag is set, getItemViewType marks the slot at index
 * datas.size() as the footer, onCreateViewHolder builds a centred TextView for it, and
 * onBindViewHolder skips it. Rows get their click listeners at bind time and read the holder's
 * current adapter position when tapped.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.MyGift;

import java.util.List;

/**
 * 我的礼包：每行礼包名和“礼包码：”加礼包码，复制按钮。noMore 为 true（最后一页已到）时末尾显示“没有更多了”。
 * Both callbacks get the row's view, where MyGiftActivity reads R.id.game_tv_size.
 */
public class MyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view type; gift rows use 0.
     */
    private static final int TYPE_FOOT = 1;
    private List<MyGift.CBean.ListsBean> datas;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Read by getItemCount on every layout pass, so after changing it the caller must notify the
     * adapter for the footer to appear or go.
     */
    public boolean noMore = false;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        void onButtonClick(int position, View v);
    }

    public MyGiftAdapter(List<MyGift.CBean.ListsBean> datas, Context context) {
        this.datas = datas;
        mContext = context;
    }

    public void setOnClickItemLitener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only index datas.size() is the footer, and it exists only while noMore adds the extra
        // slot. Example: 10 gifts with noMore true give 11 items, and position 10 is the footer.
        return position == datas.size() ? TYPE_FOOT : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOT) {
            TextView foot = new TextView(mContext);
            foot.setPadding(0, 24, 0, 24);
            foot.setGravity(android.view.Gravity.CENTER);
            foot.setText("没有更多了");
            view = foot;
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_gift, parent, false);
        }
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            // The footer has no bean; datas.get(datas.size()) would throw.
            return;
        }
        // The name line joins game name and gift name with a space; a null code shows only the
        // 礼包码： prefix.
        MyGift.CBean.ListsBean item = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.gift_tv_name)).setText(item.getGamename() + " " + item.getName());
        ((TextView) holder.itemView.findViewById(R.id.game_tv_size)).setText("礼包码：" + (item.getCode() == null ? "" : item.getCode()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read from the holder at tap time, so it follows moves made
                    // after binding.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), holder.itemView);
                }
            }
        });
        holder.itemView.findViewById(R.id.gift_btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onButtonClick(holder.getAdapterPosition(), holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: an empty list with noMore true yields one item, the footer alone.
        return noMore ? datas.size() + 1 : datas.size();
    }
}
