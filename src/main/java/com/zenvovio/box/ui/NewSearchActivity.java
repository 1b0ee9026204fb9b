/*
 * Search screen for games: it shows hot-search games, game categories and saved search words, and
 * switches to a result list when a search runs. onCreate starts the hot-search and category
 * requests and loads the saved words from the "history" preferences into HistorySet. It then
 * builds one RecyclerView and adapter for each section. A search from the button or from a history
 * word clears results, asks the server through SearchGame and fills results in place; the button
 * also adds the word to HistorySet and writes the set back. The static GameType, set by startSelf,
 * is passed as "edition" whenever this screen opens AllGameActivity.
 */
package com.zenvovio.box.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvovio.box.R;
import com.zenvovio.box.adapter.ClassifyAdapter;
import com.zenvovio.box.adapter.GameAdapter;
import com.zenvovio.box.adapter.HistoryAdatper;
import com.zenvovio.box.adapter.HotSearchAdapter;
import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.domain.GameTypeResult;
import com.zenvovio.box.domain.HotSearchResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

public class NewSearchActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * This field is static, so it outlives this instance and keeps the value from the last
     * startSelf call. A launch that skips startSelf, such as the one in NormalActivity, sees that
     * earlier value or "0".
     */
    private static String GameType = "0";
    private TextView btn_search;
    private ImageView search_back;
    private ImageView history_clear;
    private LinearLayout  ll_list, ll_history;
    private EditText edit_gamename;
    private RecyclerView rv_game, rv_classify, rv_history, rv_result;
    private HotSearchAdapter gameAdapter;
    private ClassifyAdapter classifyAdapter;
    private HistoryAdatper historyAdapter;
    private GameAdapter resultAdapter;
    private List<HotSearchResult.CBean> games = new ArrayList<>();
    private List<GameTypeResult.CBean> classifies = new ArrayList<>();
    /**
     * Copy of the saved words in HistorySet's iteration order, filled once by initHistory. Words
     * saved later go into HistorySet and the preferences but not into this list.
     */
    private List<String> history = new ArrayList<>();
    /**
     * The saved words. Because this is a set, a word searched twice is stored once.
     */
    private Set HistorySet = new HashSet<String>();
    private List<AllGameResult.ListsBean> results = new ArrayList<AllGameResult.ListsBean>();

    //分页相关
    private boolean isDataOver = false;
    private int pagecode = 1;
    /**
     * Shared by the search and clear actions. Each of them clears the whole file before putting
     * the set back, so "history" is the only key written.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        APPUtil.settoolbar(getWindow(), this);
        // Both requests start before the adapters are built. Their responses are added to games
        // and classifies, the lists those adapters are later created on.
        getHotSearch();
        getTypeData();


        SharedPreferences sharedPreferences = getSharedPreferences("history", Context.MODE_APPEND);
        // An empty HashSet is the default when nothing has been saved, and in that case
        // initHistory hides the history panel.
        HistorySet = sharedPreferences.getStringSet("history", new HashSet());
        editor = sharedPreferences.edit();
        initView();
        initGameRV();
        initClassifyRV();
        initHistory();
        initSearchRV();
    }

    private void initView() {
        search_back = (ImageView) findViewById(R.id.search_back);
        search_back.setOnClickListener(this);

        edit_gamename = (EditText) findViewById(R.id.edit_gamename);

        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        history_clear = (ImageView) findViewById(R.id.history_clear);
        history_clear.setOnClickListener(this);

        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
    }

    private void initGameRV() {
        gameAdapter = new HotSearchAdapter(games);
        // Hot-search games are laid out four to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv_game = (RecyclerView) findViewById(R.id.rv_game);
        rv_game.setLayoutManager(layoutManager);
        rv_game.setAdapter(gameAdapter);

        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A hot-search game opens GameDetailsLIActivity with only the game id.
                GameDetailsLIActivity.startSelf(NewSearchActivity.this, games.get(i).getGid());
            }
        });

    }

    private void initClassifyRV() {
        classifyAdapter = new ClassifyAdapter(classifies);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv_classify = (RecyclerView) findViewById(R.id.rv_classify);
        rv_classify.setLayoutManager(layoutManager);
        rv_classify.setAdapter(classifyAdapter);

        // Only clicks on an item's child views are handled. The tapped index goes to
        // AllGameActivity as "position", together with the current GameType.
        classifyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(NewSearchActivity.this, AllGameActivity.class);
                intent.putExtra("position", i);
                intent.putExtra("edition", GameType);
                startActivity(intent);
            }
        });
    }

    /**
     * With no saved word, the history panel is hidden. Otherwise the set is copied into history
     * before the adapter is built on that list, five items to a row.
     */
    private void initHistory() {
        if (HistorySet.size() == 0) {
            ll_history.setVisibility(View.GONE);
        } else {
            Iterator it = HistorySet.iterator();
            while (it.hasNext()) {
                history.add((String) it.next());
            }
            ll_history.setVisibility(View.VISIBLE);
        }
        historyAdapter = new HistoryAdatper(history);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rv_history = (RecyclerView) findViewById(R.id.rv_history);
        rv_history.setLayoutManager(gridLayoutManager);
        rv_history.setAdapter(historyAdapter);
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Picking a saved word searches it at once: the box shows the word, the results
                // replace the hot-search and category lists, and the word is not saved again.
                isDataOver = false;
                String SearchWord = history.get(i);
                edit_gamename.setText(SearchWord);
                SearchGame(SearchWord);
                ll_list.setVisibility(View.GONE);
                rv_result.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initSearchRV() {
        resultAdapter = new GameAdapter(R.layout.game_item, results);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        rv_result.setLayoutManager(linearLayoutManager);
        rv_result.setAdapter(resultAdapter);


        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A result whose plus field is "1" opens GameDetailsActivity with the id and the
                // android_newurl value. Every other result opens GameDetailsLIActivity with only
                // the id.
                if (results.get(i).getPlus().equals("1")) {
                    GameDetailsActivity.startSelf(NewSearchActivity.this, results.get(i).getId(), results.get(i).getAndroid_newurl());
                } else {
                    GameDetailsLIActivity.startSelf(NewSearchActivity.this, results.get(i).getId());
                }
            }
        });
    }

    private void SearchGame(String searchWord) {
        // Clearing first makes each search replace the earlier results instead of appending to
        // them. The adapter is refreshed at once, so no earlier row stays on screen.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        // The whole result list arrives in one response, and this call takes no page number.
        NetWork.getInstance().requestSearchUrl(searchWord, new OkHttpClientManager.ResultCallback<List<AllGameResult.ListsBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(NewSearchActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<AllGameResult.ListsBean> response) {
                // A null response leaves the list empty after the clear above.
                if (response == null) {
                    return;
                }

                results.addAll(response);
                resultAdapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Errors are ignored, which leaves the hot-search grid empty.
     */
    private void getHotSearch() {
        NetWork.getInstance().requestHotSearch(new OkHttpClientManager.ResultCallback<HotSearchResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(HotSearchResult response) {

                if (response == null) {
                    return;
                }

                games.addAll(response.getC());
                gameAdapter.notifyDataSetChanged();
            }
        });
    }


    private void getTypeData() {
        NetWork.getInstance().getGameType(new OkHttpClientManager.ResultCallback<GameTypeResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GameTypeResult response) {
                if (response == null) {
                    return;
                }
                // Categories are added only when the status field a equals 1.
                if (response.getA() == 1) {
                    classifies.addAll(response.getC());
                    classifyAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_gamename:
                isDataOver = false;

                break;

            case R.id.search_back:
                finish();
                break;
            case R.id.btn_search:
                isDataOver = true;
                pagecode = 1;
                // An empty box does not search. It opens AllGameActivity with the current GameType
                // instead.
                if (TextUtils.isEmpty(edit_gamename.getText())) {
                    Intent intent = new Intent(this, AllGameActivity.class);
                    intent.putExtra("edition", GameType);
                    startActivity(intent);
                } else {
                    ll_list.setVisibility(View.GONE);
                    rv_result.setVisibility(View.VISIBLE);
                    String gameName = edit_gamename.getText().toString();
                    // The word is added to the set, and commit writes the set before returning.
                    // The history grid on screen is not refreshed by this.
                    HistorySet.add(gameName);
                    editor.clear();
                    editor.putStringSet("history", HistorySet);
                    editor.commit();
                    SearchGame(gameName);
                }
                break;
            case R.id.history_clear:
                // Empties the saved set, writes it back empty and hides the panel.
                editor.clear();
                HistorySet.clear();
                editor.putStringSet("history", HistorySet);
                editor.commit();
                ll_history.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores edition in the static GameType before starting the screen, since the Intent carries
     * no extra for it.
     */
    public static void startSelf(Context context, String edition) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        GameType = edition;
        context.startActivity(intent);
    }
}
