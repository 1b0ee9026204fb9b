/*
 * Same dialog as the buy notice, with only the title and text from getNotice replaced; showDialog
 * shows it under its own fragment tag.
 */
package com.zenvovio.box.fragment;

import android.support.v4.app.FragmentManager;

/**
 * Tells the buyer how to play a bought sub-account.
 */
public class DialogDealHowtouse extends DialogDealBuyNotice {

    public static void showDialog(FragmentManager manager) {
        new DialogDealHowtouse().show(manager, "DialogDealHowtouse");
    }

    @Override
    protected String[] getNotice() {
        return new String[]{"如何使用", "1. 用购买时的账号登录对应的游戏。\n"
                + "2. 在游戏的小号列表中选择已购买的小号即可进入游戏。\n"
                + "3. 如遇问题请联系客服。"};
    }
}
