/*
 * Shows rebate application records, one row per RebateRecord.CBean, with game name, amount, time,
 * icon and a status line decoded from the state code. Only approved records (state "1") show the
 * return area and their ext_pt code. The copy button copies whatever rebate_code shows at click
 * time through pasteGift, which picks the clipboard API by SDK level and confirms with a toast.
 */
package com.zenvovio.box.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvovio.box.R;
import com.zenvovio.box.domain.RebateRecord;

import java.util.List;

public class ApplyRecordBrvah extends BaseQuickAdapter<RebateRecord.CBean, BaseViewHolder> {

    public ApplyRecordBrvah(int layoutResId, @Nullable List<RebateRecord.CBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RebateRecord.CBean item) {
        helper.setText(R.id.text_rebate_game_name, item.getGamename());
        helper.setText(R.id.text_rebate_money, item.getMoney());
        helper.setText(R.id.text_rebate_time, item.getUptime());
        // The raw state is set first, in the default colour, and overwritten for known codes. Any
        // other value stays displayed as received.
        helper.setText(R.id.text_apply_status, item.getState());
        // Resetting the colour on every bind matters because rows are reused: a row that showed a
        // rejected record in red would otherwise stay red for its next record.
        helper.setTextColor(R.id.text_apply_status, mContext.getResources().getColor(R.color.colorPrimary));
        final RelativeLayout rl_return = helper.getView(R.id.rebate_rl_return);
        ImageView imageView = helper.getView(R.id.game_icon);

        // Image load errors are swallowed, so a bad picture value leaves the icon as it is and the
        // rest of the row still binds.
        try {
            Glide.with(mContext).load(item.getImage() ).into(imageView);
        }catch (Exception e){

        }
        // "-1" shows a rejected, apply-again message in red, "0" under review, "1" success and "2"
        // processing; of these, only "1" shows rl_return.
        if (item.getState().equals("-1")) {
            helper.setText(R.id.text_apply_status, "被驳回,请重新申请");
            ((TextView) helper.getView(R.id.text_apply_status)).setTextColor(Color.parseColor("#e21242"));
            rl_return.setVisibility(View.GONE);
        } else if (item.getState().equals("0")) {
            helper.setText(R.id.text_apply_status, "审核中");
            rl_return.setVisibility(View.GONE);
        } else if (item.getState().equals("1")) {
            helper.setText(R.id.text_apply_status, "申请成功");
            rl_return.setVisibility(View.VISIBLE);
        } else if (item.getState().equals("2")) {
            helper.setText(R.id.text_apply_status, "处理中");
            rl_return.setVisibility(View.GONE);
        }
       // Clearing the code for every other state keeps a reused row from showing, and copying, an
       // earlier record's code.
       if(item.getState().equals("1")){
            helper.setText(R.id.rebate_code,item.getExt_pt());
       }else {
           helper.setText(R.id.rebate_code,"");
       }
        TextView copy = (TextView) helper.getView(R.id.rebate_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view is read when the button is tapped, so the copy follows the record
                // the row shows at that moment.
                TextView textView = (TextView) helper.getView(R.id.rebate_code);
                pasteGift(textView.getText().toString().trim() + "");
            }
        });
    }
    public void pasteGift(String str) {
        // Above API 11 the ClipData clipboard is used; at or below it, the older android.text
        // ClipboardManager takes the plain text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", str);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(str);
            Toast.makeText(mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }
    }

}
