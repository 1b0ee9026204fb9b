/*
 * Runs as a two-step picker for a result: one list first shows the user's games, and after a game
 * is tapped it shows that game's sub-accounts. The game field tells the two steps apart. names
 * feeds the single ArrayAdapter in both steps, while games and xiaohaos hold the beans whose
 * indices match the rows. Picking a sub-account returns its id and name, together with the game's,
 * to the caller and closes the screen.
 */
package com.zenvovio.box.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.DealsellGame;
import com.zenvovio.box.domain.DealsellXiaohao;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.LogUtils;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Picks the game and then the sub-account to sell. Answers with resultCode 612 and the extras
 * gameid, xiaohaoid, gamename and xiaohaoname.
 */
public class DealSellSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Result code the caller checks in onActivityResult. It is set only after a sub-account is
     * picked, so closing from the toolbar sets no result here.
     */
    public static final int RESULT_SELECTED = 612;

    private TextView activityTitle;
    private TextView textHint;
    /**
     * Row labels for the single ArrayAdapter: game names first, then sub-account nicknames once
     * the game tap has cleared it.
     */
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<DealsellGame.CBean> games;
    private List<DealsellXiaohao.CBean> xiaohaos;
    /**
     * The chosen game; null while the games are listed.
     */
    private DealsellGame.CBean game;

    /**
     * requestCode is passed straight to startActivityForResult so the caller can match the answer.
     */
    public static void startSelf(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DealSellSelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_sell_select);
        APPUtil.settoolbar(getWindow(), this);
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("选择游戏");
        findViewById(R.id.toolbar_image_left).setOnClickListener(this);
        textHint = (TextView) findViewById(R.id.text_select_hint);
        ListView listView = (ListView) findViewById(R.id.list_deal_sell_select);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        requestGames();
    }

    private void requestGames() {
        NetWork.getInstance().requestDealsellGame(MyApplication.id, new OkHttpClientManager.ResultCallback<DealsellGame>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("requestDealsellGame " + e.getMessage());
            }

            @Override
            public void onResponse(DealsellGame response) {
                // A missing answer becomes an empty list, so later taps index into a list that
                // exists and the hint switches to the no-games text.
                games = response == null || response.getC() == null ? new ArrayList<DealsellGame.CBean>() : response.getC();
                names.clear();
                for (DealsellGame.CBean bean : games) {
                    names.add(bean.getGamename());
                }
                adapter.notifyDataSetChanged();
                textHint.setText(names.isEmpty() ? "您还没有可出售小号的游戏" : "请选择小号所在的游戏");
            }
        });
    }

    private void requestXiaohao() {
        // Reads game.getId(), so this is only called from onItemClick after a game has been
        // chosen.
        NetWork.getInstance().requestDealsellXiaohao(MyApplication.id, game.getId(), MyApplication.username,
                new OkHttpClientManager.ResultCallback<DealsellXiaohao>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e("requestDealsellXiaohao " + e.getMessage());
                    }

                    @Override
                    public void onResponse(DealsellXiaohao response) {
                        // A missing answer becomes an empty list, which leaves no rows to tap and
                        // shows the no-sub-account hint.
                        xiaohaos = response == null || response.getC() == null ? new ArrayList<DealsellXiaohao.CBean>() : response.getC();
                        // Appends to names, which the game tap has already emptied, so row i is
                        // xiaohaos item i.
                        for (DealsellXiaohao.CBean bean : xiaohaos) {
                            names.add(bean.getNickname());
                        }
                        adapter.notifyDataSetChanged();
                        textHint.setText(names.isEmpty() ? "该游戏下没有可出售的小号" : "请选择要出售的小号");
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null game means the list still shows games; after the first tap, every tap is a
        // sub-account pick.
        if (game == null) {
            game = games.get(position);
            activityTitle.setText("选择小号");
            // the games leave the list at once, so a second tap cannot pick one of them as a sub-account
            names.clear();
            adapter.notifyDataSetChanged();
            // The request runs after game is set, because requestXiaohao reads its id.
            requestXiaohao();
        } else {
            Intent data = new Intent();
            data.putExtra("gameid", game.getId());
            data.putExtra("gamename", game.getGamename());
            // position indexes xiaohaos, which lines up with the rows because names was cleared
            // before the nicknames were added in the same order.
            data.putExtra("xiaohaoid", xiaohaos.get(position).getId());
            data.putExtra("xiaohaoname", xiaohaos.get(position).getNickname());
            setResult(RESULT_SELECTED, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_image_left) {
            finish();
        }
    }
}
