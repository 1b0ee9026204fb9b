/*
 * Gives the paging game list inherited from AllGameFragment its new-games source. getInstance sets
 * the inherited edition field on a new fragment, and request sends the page number with the phone
 * type, agent id and IMEI, passing the callback straight to NetWork.
 */
package com.zenvovio.box.fragment;

import com.zenvovio.box.domain.AllGameResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.MyApplication;

/**
 * 最新游戏: the new games list, paged like AllGameFragment.
 */
public class NewGameFragment extends AllGameFragment {

    public static NewGameFragment getInstance(String edition) {
        NewGameFragment fragment = new NewGameFragment();
        fragment.edition = edition;
        return fragment;
    }

    @Override
    protected void request(int page, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
        NetWork.getInstance().requestNewGameUrl(MyApplication.phoneType, APPUtil.getAgentId(getActivity()), MyApplication.imei, page, callback);
    }
}
