/*
 * Binds game rows for the quick adapter: convert hands each row's root view to the static
 * bindGame, which NewGameAdapter also calls on its own holders, so both lists fill game_item views
 * the same way. Name, type line and icon come straight from the bean, and the label loop walks
 * three fixed label ids against the fuli list.
 */
package com.zenvovio.box.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.AllGameResult;

import java.util.List;

/**
 * Game list rows (search results, rankings): icon, name, type line and up to three fuli labels.
 */
public class GameAdapter extends BaseQuickAdapter<AllGameResult.ListsBean, BaseViewHolder> {

    public GameAdapter(int layoutResId, @Nullable List<AllGameResult.ListsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllGameResult.ListsBean item) {
        bindGame(helper.itemView, item);
    }

    /**
     * Fills one game_item row. Labels beyond the game's fuli entries are hidden, since rows are
     * reused.
     */
    static void bindGame(View row, AllGameResult.ListsBean item) {
        ((TextView) row.findViewById(R.id.tv_game_name)).setText(item.getGamename());
        ((TextView) row.findViewById(R.id.game_intro)).setText(item.getTypeword());
        Glide.with(row.getContext()).load(item.getPic1()).into((ImageView) row.findViewById(R.id.game_item_sdv));
        // Label ids in display order; fuli entry i goes to labels[i], so at most three entries
        // show and any further ones are not displayed.
        int[] labels = {R.id.game_item_label1, R.id.game_item_label2, R.id.game_item_label3};
        List<String> fuli = item.getFuli();
        for (int i = 0; i < labels.length; i++) {
            TextView label = (TextView) row.findViewById(labels[i]);
            // A null fuli hides all three labels. Example: fuli ["A","B"] sets and shows label1
            // and label2 and makes label3 GONE.
            if (fuli != null && i < fuli.size()) {
                label.setText(fuli.get(i));
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }
}
