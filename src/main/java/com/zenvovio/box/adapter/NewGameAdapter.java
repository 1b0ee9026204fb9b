/*
 * RecyclerView adapter over the caller's game list: each game_item row is filled by
 * GameAdapter.bindGame, so layout and label rules match the quick-adapter lists. A click listener
 * set at bind time hands the host the view, the row's current position and its bean.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.AllGameResult;

import java.util.List;

/**
 * Home page new and upcoming games, one game_item row each. The host decides what a tap opens.
 */
public class NewGameAdapter extends RecyclerView.Adapter<NewGameAdapter.ViewHolder> {

    private Context mContext;
    private List<AllGameResult.ListsBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The third argument is the list kind the home page passes; every kind shows the same rows.
     */
    public NewGameAdapter(Context context, List<AllGameResult.ListsBean> datas, int type) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllGameResult.ListsBean listsBean);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is replaced on every bind and holds the holder, not the bind position, so
        // it reports where the row is at tap time.
        GameAdapter.bindGame(holder.itemView, mDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is leaving the list; skipping it avoids calling
                // mDatas.get(-1).
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos, mDatas.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mDatas is the list the caller passed in, so the caller must notify the adapter after
        // changing it.
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
