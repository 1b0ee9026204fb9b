/*
 * Feeds a RecyclerView with AllGameResult game entries and, when type is 0 and the list is not
 * empty, appends one footer row after the last game. getItemViewType decides the row kind, and
 * onCreateViewHolder inflates either the game row or the footer layout from it. onBindViewHolder
 * fills game rows with a Fresco icon, name, discount badge, up to three labels and a click
 * callback, or sets the footer's end-of-list text. The list passed in is stored, not copied, so
 * items the caller adds to it appear once the adapter is notified.
 */
package com.zenvovio.box.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.view.RoundTextView;

import java.util.List;

public class AllGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AllGameAdapter";
    private Context context;
    private List<AllGameResult.ListsBean> mAllSearchResultData;

    /**
     * Optional; while it is null, bound game rows get no click listener.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * View types returned by getItemViewType; the footer type occurs only when type is 0.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    List<String> apkNames = null;
    /**
     * 0 turns on the trailing footer row; any other value lists games only.
     */
    private int type;

    public AllGameAdapter(Context context, List<AllGameResult.ListsBean> mAllSearchResultData, int type) {
        this.context = context;
        this.mAllSearchResultData = mAllSearchResultData;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped row view, its layout position and the game entry bound to that row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllGameResult.ListsBean data);
    }

    @Override
    public int getItemCount() {
        // Example: with type 0 and 5 games the count is 6, the extra row being the footer at
        // position 5; with no games it is 0, so an empty list shows no footer. Other types return
        // the game count alone.
        if(type ==0){
            return mAllSearchResultData.size() + (mAllSearchResultData.size() == 0 ? 0 : 1);
        }else{
            return mAllSearchResultData.size() + (mAllSearchResultData.size() == 0 ? 0 : 0);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only when type is 0: with 5 games,
        // position 5 gives 5 + 1 == 6 and is the footer.
        if (position + 1 == getItemCount() && type == 0) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the layout root's own params, so full-width,
            // wrap-height params are set here explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_game_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new AllGameAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER && type == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item_foot, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new AllGameAdapter.FooterViewHolder(view);
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Marks every bound holder as not recyclable, so RecyclerView does not hand it back for
        // another position.
        holder.setIsRecyclable(false);
        if (holder instanceof ItemViewHolder) {
            // A white background goes behind the icon only when there is a picture URL; with a
            // null URL, null is passed to setImageURI.
            if (mAllSearchResultData.get(position).getPic1() != null) {
                ((ItemViewHolder) holder).simpleDraweeView.setBackground(ContextCompat.getDrawable(context, R.color.common_white));
            }
            ((ItemViewHolder) holder).simpleDraweeView.setImageURI(mAllSearchResultData.get(position).getPic1() == null ? null : Uri.parse(mAllSearchResultData.get(position).getPic1()));
            ((ItemViewHolder) holder).textView.setText(mAllSearchResultData.get(position).getGamename());

            String discount = mAllSearchResultData.get(position).getBox_discount();
            if (discount != null && !"".equals(discount)) {
                ((ItemViewHolder) holder).rtv_discount.setText(discount);
                ((ItemViewHolder) holder).rtv_discount.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).rtv_discount.setVisibility(View.GONE);
            }
            if (mAllSearchResultData.get(position).getFuli() != null) {

                // The default branch covers 0 entries, hiding all labels. 4 or more entries show
                // the first three.
                switch (Math.min(mAllSearchResultData.get(position).getFuli().size(), 3)) {
                    // For example, 5 entries give Math.min(5, 3) = 3 and take case 3, while 0
                    // entries give 0, which has no case of its own and falls to default.
                    default:
                        ((ItemViewHolder) holder).rtv_label1.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).rtv_label2.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).rtv_label3.setVisibility(View.GONE);
                        break;
                    case 1:
                        ((ItemViewHolder) holder).rtv_label1.setText(mAllSearchResultData.get(position).getFuli().get(0));
                        ((ItemViewHolder) holder).rtv_label1.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rtv_label2.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).rtv_label3.setVisibility(View.GONE);
                        break;
                    case 2:
                        ((ItemViewHolder) holder).rtv_label1.setText(mAllSearchResultData.get(position).getFuli().get(0));
                        ((ItemViewHolder) holder).rtv_label2.setText(mAllSearchResultData.get(position).getFuli().get(1));
                        ((ItemViewHolder) holder).rtv_label1.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rtv_label2.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rtv_label3.setVisibility(View.GONE);
                        break;
                    case 3:
                        ((ItemViewHolder) holder).rtv_label1.setText(mAllSearchResultData.get(position).getFuli().get(0));
                        ((ItemViewHolder) holder).rtv_label2.setText(mAllSearchResultData.get(position).getFuli().get(1));
                        ((ItemViewHolder) holder).rtv_label3.setText(mAllSearchResultData.get(position).getFuli().get(2));
                        ((ItemViewHolder) holder).rtv_label1.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rtv_label2.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).rtv_label3.setVisibility(View.VISIBLE);

                        break;


                }
            }

            // The listener is attached only if one was registered before this bind; a listener set
            // later reaches only rows bound after that.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position argument is the holder's layout position at click time,
                        // while the data entry is read with the position captured at bind time.
                        mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition(), mAllSearchResultData.get(position));
                    }
                });
            }
        }
        // The footer sits at position == list size, so position - 1 is the last game; when the
        // first entry's lastid equals that game's id, the text changes to a "no more games"
        // message, otherwise the layout's own text stays.
        if (holder instanceof FooterViewHolder && type == 0) {
            if (mAllSearchResultData.size() != 0) {
                if (mAllSearchResultData.get(0).getLastid().equals(mAllSearchResultData.get(position - 1).getId())) {
                    ((FooterViewHolder) holder).textView.setText("没有更多的游戏了");
                }
            }
        }


    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        //View不显示在屏幕上调用该方法
        super.onViewRecycled(holder);
    }

    /**
     * Looks up the row's views once by id, so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView textView;
        private Button button;
        private RoundTextView rtv_label1;
        private RoundTextView rtv_label2;
        private RoundTextView rtv_label3;
        private RoundTextView rtv_label4;
        private RoundTextView rtv_label5;
        private RoundTextView rtv_label6;
        private RoundTextView rtv_discount;

        public ItemViewHolder(View view) {
            super(view);
            this.simpleDraweeView = view.findViewById(R.id.game_item_sdv);
            this.textView = view.findViewById(R.id.tv_game_name);
            this.button = view.findViewById(R.id.btn_download);
            this.rtv_label1 = view.findViewById(R.id.game_item_label1);
            this.rtv_label2 = view.findViewById(R.id.game_item_label2);
            this.rtv_label3 = view.findViewById(R.id.game_item_label3);
            this.rtv_label4 = view.findViewById(R.id.game_item_label4);
            this.rtv_label5 = view.findViewById(R.id.game_item_label5);
            this.rtv_label6 = view.findViewById(R.id.game_item_label6);
            this.rtv_discount = view.findViewById(R.id.game_item_discount);
        }
    }

    /**
     * Holds the footer's text view, whose text onBindViewHolder may replace with the end-of-list
     * message.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FooterViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.tv_refresh);
        }
    }
}
