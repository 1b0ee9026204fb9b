package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvovio.box.R;

/**
 * 游戏详情的列表页（评论、开服、礼包、资讯、交易）共用的部分：参数、fragment_game_list 布局里的列表和空提示。
 */
public abstract class GameListFragment extends Fragment {

    protected TextView tvEmpty;

    /** Gives the fragment its arguments, as key, value pairs. */
    static <T extends Fragment> T withArgs(T fragment, String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The list of an inflated fragment_game_list, whose empty hint says the given text. */
    protected RecyclerView list(View view, String empty) {
        tvEmpty = (TextView) view.findViewById(R.id.game_list_empty);
        tvEmpty.setText(empty);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.game_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rv;
    }
}
