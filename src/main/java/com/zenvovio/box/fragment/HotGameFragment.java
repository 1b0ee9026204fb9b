/*
 * Gives the paging game list inherited from AllGameFragment its hot-games source. getInstance sets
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
 * 热门游戏: the hot games list, paged like AllGameFragment.
 */
public class HotGameFragment extends AllGameFragment {

    public static HotGameFragment getInstance(String edition) {
        HotGameFragment fragment = new HotGameFragment();
        fragment.edition = edition;
        return fragment;
    }

    @Override
    protected void request(int page, OkHttpClientManager.ResultCallback<AllGameResult> callback) {
        NetWork.getInstance().requestHotGameUrl(MyApplication.phoneType, APPUtil.getAgentId(getActivity()), MyApplication.imei, page, callback);
    }
}
