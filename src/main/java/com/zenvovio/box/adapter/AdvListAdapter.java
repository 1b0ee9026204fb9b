/*
 * Binds a game list in which every eleventh row is a collection banner built from the item's
 * clists data, and every other row shows one game. A banner row loads a picture, opens
 * CollectionActivity on tap and fills a nested horizontal RecyclerView through the inner
 * imageAdapter, whose image taps open GameDetailsLIActivity. A game row fills the name, type text,
 * icon, discount badge and up to three labels from the fuli list. The context passed in starts
 * activities, while image loads use the base adapter's mContext.
 */
package com.zenvovio.box.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.SyGameResult;
import com.zenvovio.box.ui.CollectionActivity;
import com.zenvovio.box.ui.GameDetailsLIActivity;

import java.util.List;

/**
 * 游戏列表
 */
public class AdvListAdapter extends BaseQuickAdapter<SyGameResult.ListsBean, BaseViewHolder> {

    /**
     * Used only to start activities from click listeners; Glide loads use the base class's
     * mContext instead.
     */
    private Context context;
    /**
     * Passed unchanged as the edition extra when a banner opens CollectionActivity.
     */
    private String edition;
    /**
     * Holds the nested adapter of the most recently bound banner row; each banner bind replaces it
     * with a new one.
     */
    private imageAdapter adapter;


    /**
     * layoutResId must contain both the banner views and the game row views, because convert looks
     * up ids of both kinds on every row.
     */
    public AdvListAdapter(int layoutResId, @Nullable List<SyGameResult.ListsBean> data, Context context, String edition) {
        super(layoutResId, data);
        this.context = context;
        this.edition = edition;
    }

    @Override
    protected void convert(BaseViewHolder helper, SyGameResult.ListsBean item) {
        helper.getLayoutPosition();

        // All three views are fetched on every row because one layout serves both kinds of row;
        // positions are zero-based, so position 10 (10 % 11 = 10) and position 21 become banners
        // while positions 11 to 20 bind games.
        ImageView gameItemAdv = helper.getView(R.id.game_item_adv);
        RelativeLayout game_rv_item = helper.getView(R.id.game_rv_item);
        RelativeLayout game_item_img = helper.getView(R.id.game_item_img);


        // every 11th row shows a collection banner instead of a game
        if (helper.getPosition() % 11 == 10) {

            // Any exception here is swallowed, such as a null clists. The row then hides both
            // layouts, as for a banner without an id.
            try {
                // A banner row hides the game layout whatever the id, and shows the picture layout
                // only when the banner has an id.
                if (item.getClists().getId() == null) {
                    game_rv_item.setVisibility(View.GONE);
                    game_item_img.setVisibility(View.GONE);
                } else {
                    game_rv_item.setVisibility(View.GONE);
                    game_item_img.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(item.getClists().getPic1())
                            .into(gameItemAdv);

                    // FLAG_ACTIVITY_NEW_TASK is added because the stored context is any Context,
                    // and starting an activity from a non-Activity context requires that flag.
                    gameItemAdv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectionActivity.class);


                            intent.putExtra("id", item.getClists().getId());
                            intent.putExtra("edition", edition);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    // A fresh nested adapter is built on each banner bind from the banner's
                    // gamelist and laid out horizontally in Collection_list.
                    adapter = new imageAdapter(R.layout.iamge_item, item.getClists().getGamelist());
                    RecyclerView recyclerView = helper.getView(R.id.Collection_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(adapter);
                    // Child clicks arrive only for R.id.image, which imageAdapter.convert
                    // registers; position indexes the same gamelist the nested adapter was built
                    // from, so it maps to the tapped game's gameid.
                    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.image:
                                    Intent intent = new Intent(context, GameDetailsLIActivity.class);
                                    intent.putExtra("gid", item.getClists().getGamelist().get(position).getGameid());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    break;


                            }
                        }
                    });
                }
            } catch (Exception e) {
                game_rv_item.setVisibility(View.GONE);
                game_item_img.setVisibility(View.GONE);
            }
        } else {

            // Only an exactly empty name hides the row; a null name is not equal to the empty
            // string, so it still shows the game layout.
            if ("".equals(item.getGamename())) {
                game_item_img.setVisibility(View.GONE);
                game_rv_item.setVisibility(View.GONE);
            } else {
                game_item_img.setVisibility(View.GONE);
                game_rv_item.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_game_name, item.getGamename());

            // Set to empty when null so a reused row does not keep the previous game's type text.
            if (item.getTypeword() != null) {
                helper.setText(R.id.game_intro, item.getTypeword());
            } else {
                helper.setText(R.id.game_intro, "");
            }
            // The no_png placeholder shows until Glide delivers the picture; with a null URL no
            // load is started.
            if (item.getPic1() != null) {
                Glide.with(mContext).load(Uri.parse(item.getPic1())).placeholder(R.mipmap.no_png)
                        .into((ImageView) helper.getView(R.id.game_item_sdv));
            }
            // A null or empty discount hides the badge.
            if (item.getBox_discount() != null && !"".equals(item.getBox_discount())) {

                helper.setText(R.id.game_item_discount, item.getBox_discount());
                helper.setVisible(R.id.game_item_discount, true);
            } else {
                helper.getView(R.id.game_item_discount).setVisibility(View.GONE);
            }
            if (item.getFuli() != null) {

                // Zero entries hide the labels. Four or more entries show only the first three.
                switch (item.getFuli().size()) {
                    case 0:
                        helper.getView(R.id.game_item_label1).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    // Each case sets the text before showing a label and hides the unused labels,
                    // since a reused row may still show labels from an earlier item.
                    case 1:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label2).setVisibility(View.GONE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    case 2:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.getView(R.id.game_item_label3).setVisibility(View.GONE);
                        break;
                    default:
                        helper.setText(R.id.game_item_label1, item.getFuli().get(0));
                        helper.getView(R.id.game_item_label1).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label2, item.getFuli().get(1));
                        helper.getView(R.id.game_item_label2).setVisibility(View.VISIBLE);
                        helper.setText(R.id.game_item_label3, item.getFuli().get(2));
                        helper.getView(R.id.game_item_label3).setVisibility(View.VISIBLE);

                        break;


                }
            }
        }


    }


    /**
     * Nested adapter for a banner's game list: each row loads the game picture and marks the image
     * as a child click target, which the listener set in the outer convert handles.
     */
    class imageAdapter extends BaseQuickAdapter<SyGameResult.ListsBean.ClistsBean.GamelistBean, BaseViewHolder> {

        public imageAdapter(int layoutResId, @Nullable List<SyGameResult.ListsBean.ClistsBean.GamelistBean> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, SyGameResult.ListsBean.ClistsBean.GamelistBean item) {
            ImageView rv_image = helper.getView(R.id.image);
            Glide.with(mContext).load(item.getPic1()).into(rv_image);
            helper.addOnClickListener(R.id.image);
        }
    }

}
