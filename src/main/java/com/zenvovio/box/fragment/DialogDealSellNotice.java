/*
 * Same dialog as the buy notice, shown when a listing starts; it only replaces the title and text
 * returned by getNotice and shows under its own tag.
 */
package com.zenvovio.box.fragment;

import android.support.v4.app.FragmentManager;

/**
 * Notice shown when a new listing is started.
 */
public class DialogDealSellNotice extends DialogDealBuyNotice {

    public static void showDialog(FragmentManager manager) {
        new DialogDealSellNotice().show(manager, "DialogDealSellNotice");
    }

    @Override
    protected String[] getNotice() {
        return new String[]{"卖号须知", "1. 只能出售本账号下的游戏小号，上架期间该小号无法登录。\n"
                + "2. 商品经平台审核通过后才会上架出售。\n"
                + "3. 售出后收取5%手续费（最低5元），所得以平台币结算（1元=10平台币）。"};
    }
}
