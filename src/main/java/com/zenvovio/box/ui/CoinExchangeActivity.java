/*
 * Shows the user's gold-coin balance and the games coins can be exchanged in, and posts an
 * exchange when a game row is tapped. The balance is fetched inside an AsyncTask's background
 * step. The game list comes from a callback request. games and the adapter's name strings are
 * filled in the same order, so a tapped row index selects the matching game. A successful exchange
 * fetches the balance again.
 */
package com.zenvovio.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.domain.ExchangeGameResult;
import com.zenvovio.box.domain.GoldCoinResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.network.HttpUrl;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 我的金币：金币余额，可兑换的游戏，金币兑换道具券。
 */
public class CoinExchangeActivity extends BaseActivity {

    private TextView tv_balance;
    private EditText et_number;
    /**
     * Kept parallel to the adapter's strings: index i in both lists refers to the same game.
     */
    private List<ExchangeGameResult.CBean> games = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_exchange);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "我的金币");
        tv_balance = (TextView) findViewById(R.id.coin_tv_balance);
        et_number = (EditText) findViewById(R.id.coin_et_number);
        ListView lv_games = (ListView) findViewById(R.id.coin_lv_games);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_games.setAdapter(adapter);
        lv_games.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amount is only checked for being non-empty here; it is then sent as the raw
                // typed string.
                String number = et_number.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(context, "请输入兑换的金币数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // position indexes games directly, which works because the adapter holds one name
                // per game, in the same order.
                exchange(games.get(position).getId(), number);
            }
        });
        getCoin();
        getGames();
    }

    /**
     * 金币余额
     */
    private void getCoin() {
        new AsyncTask<Void, Void, GoldCoinResult>() {
            @Override
            protected GoldCoinResult doInBackground(Void... params) {
                // Runs off the main thread; onPostExecute then updates the balance text on the
                // main thread.
                return GetDataImpl.getInstance(context).getCoinUrl();
            }

            @Override
            protected void onPostExecute(GoldCoinResult result) {
                super.onPostExecute(result);
                // The balance text changes only for a non-null result whose getA() is "1";
                // otherwise the previous text stays.
                if (result != null && "1".equals(result.getA())) {
                    tv_balance.setText("金币：" + result.getC().getscore());
                }
            }
        }.execute();
    }

    /**
     * 可兑换的游戏
     */
    private void getGames() {
        NetWork.getInstance().getexchangeGameUrl(new OkHttpClientManager.ResultCallback<ExchangeGameResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ExchangeGameResult response) {
                // An unusable answer returns before anything is cleared, so the previously shown
                // list stays.
                if (response == null || !"1".equals(response.getA()) || response.getC() == null) {
                    return;
                }
                // Both lists are cleared and refilled together so that their indices stay aligned.
                games.clear();
                games.addAll(response.getC());
                adapter.clear();
                for (ExchangeGameResult.CBean game : games) {
                    adapter.add(game.getGamename());
                }
            }
        });
    }

    /**
     * 兑换道具券：服务器只在金币足够时兑换。
     */
    private void exchange(String gid, String number) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", MyApplication.id);
        params.put("gid", gid);
        // The amount goes out exactly as typed, for example "100".
        params.put("coin", number);
        params.put("appid", MyApplication.appId);
        OkHttpClientManager.postAsyn(HttpUrl.get_exchange_coin_url, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only a network failure shows this generic message; a server refusal shows the
                // server's own message below.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                if (response == null) {
                    return;
                }
                Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                // Only a "1" answer fetches the balance again; the server's message is shown for
                // every non-null answer.
                if ("1".equals(response.getA())) {
                    getCoin();
                }
            }
        }, params);
    }
}
