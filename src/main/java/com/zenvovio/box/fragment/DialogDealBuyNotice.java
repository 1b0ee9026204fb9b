package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovio.box.R;

/**
 * Notice shown when the checkout opens. The sell notice and the how-to-use dialog are the same
 * dialog with their own title and text.
 */
public class DialogDealBuyNotice extends DialogFragment {

    public static void showDialog(FragmentManager manager) {
        new DialogDealBuyNotice().show(manager, "DialogDealBuyNotice");
    }

    /**
     * Title and text of the notice.
     */
    protected String[] getNotice() {
        return new String[]{"购买须知", "1. 购买的角色将转入您当前登录的账号，用本账号登录游戏即可查看。\n"
                + "2. 交易成功后不支持退款，请仔细核对商品信息后再购买。\n"
                + "3. 商品的截图与描述由卖家提供，已经平台审核。"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_deal_notice, container, false);
        String[] notice = getNotice();
        ((TextView) view.findViewById(R.id.text_notice_title)).setText(notice[0]);
        ((TextView) view.findViewById(R.id.text_notice_content)).setText(notice[1]);
        view.findViewById(R.id.btn_notice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
