/*
 * Confirmation dialog at the end of the sell form. It states the earnings from the int EARNING
 * argument and lets the user request an SMS code for MyApplication.username. On OK it hands the
 * typed code to the listener. All three buttons route to onClick by view id. The caller sets the
 * listener on the dialog returned by showDialog, and the dialog checks nothing about the code
 * beyond it being non-empty.
 */
package com.zenvovio.box.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.ABCResult;
import com.zenvovio.box.network.NetWork;
import com.zenvovio.box.network.OkHttpClientManager;
import com.zenvovio.box.util.CountDownTimerUtils;
import com.zenvovio.box.util.MyApplication;

import okhttp3.Request;

/**
 * Last step of the sell form: shows the earnings (argument EARNING), sends the SMS code to the
 * user and hands the entered code to the listener.
 */
public class DialogDealSellSure extends DialogFragment implements View.OnClickListener {

    private OnSellListener listener;
    private EditText editCode;
    /**
     * Kept as a field so the response callback can hand it to the countdown timer after a code is
     * sent.
     */
    private Button btnCode;

    public interface OnSellListener {
        void onSell(String password);
    }

    public static DialogDealSellSure showDialog(FragmentTransaction transaction, Bundle bundle) {
        DialogDealSellSure dialog = new DialogDealSellSure();
        dialog.setArguments(bundle);
        dialog.show(transaction, "DialogDealSellSure");
        return dialog;
    }

    public void setListener(OnSellListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_deal_sell_sure, container, false);
        ((TextView) view.findViewById(R.id.text_sure_earning)).setText("出售成功后您将获得"
                + getArguments().getInt("EARNING") + "平台币，确认出售吗？");
        editCode = (EditText) view.findViewById(R.id.edit_sure_code);
        btnCode = (Button) view.findViewById(R.id.btn_sure_code);
        btnCode.setOnClickListener(this);
        view.findViewById(R.id.btn_sure_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_sure_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_code:
                NetWork.getInstance().requestDealsellYZM(MyApplication.username, new OkHttpClientManager.ResultCallback<ABCResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Either callback can run after the dialog is gone, so both check isAdded
                        // before using getActivity.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(ABCResult response) {
                        if (!isAdded()) {
                            return;
                        }
                        // An A value of "1" counts as success; any other reply shows its B text as
                        // the toast.
                        if ("1".equals(response.getA())) {
                            Toast.makeText(getActivity(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                            // The timer gets btnCode with a 60000 ms total and a 1000 ms interval,
                            // that is 60 one-second steps.
                            new CountDownTimerUtils(getActivity(), btnCode, 60000, 1000).start();
                        } else {
                            Toast.makeText(getActivity(), response.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_sure_ok:
                String code = editCode.getText().toString().trim();
                // Only emptiness is checked; an empty code shows a toast and keeps the dialog
                // open.
                if (code.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    // The code goes to onSell under the parameter name password; without a
                    // listener it is dropped and the dialog still closes.
                    listener.onSell(code);
                }
                dismiss();
                break;
            case R.id.btn_sure_cancel:
                dismiss();
                break;
        }
    }
}
