/*
 * RecyclerView adapter over recommended games, inflating item_home_icon rows whose holder caches
 * the icon and name views. Binding sets the name, loads pic1 through Glide, and attaches a click
 * and a long-click listener that both forward to one host interface with the row's current
 * position.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.RecommendResult;

import java.util.List;

/**
 * 首页推荐: the horizontal strip of recommended games, icon above name.
 */
public class ShouYeRecommendAdapter extends RecyclerView.Adapter<ShouYeRecommendAdapter.ViewHolder> {

    private List<RecommendResult> mDatas;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ShouYeRecommendAdapter(List<RecommendResult> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
    }

    /**
     * May be set before or after binding; both listeners read the field when fired, so while it is
     * null the gesture is ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The host gets the tapped item view and its adapter position and looks the game up in its own
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RecommendResult item = mDatas.get(position);
        holder.name.setText(item.getGamename());
        Glide.with(mContext).load(item.getPic1()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read from the holder at tap time, so it matches the data
                    // after moves.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no plain click follows it, even when
                // no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Icon and name views are found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_game_icon);
            name = (TextView) itemView.findViewById(R.id.item_game_name);
        }
    }
}
