/*
 * Share dialog with four share targets and a cancel button, each of which hands its click to the
 * caller's ClickListenerInterface. The dialog neither shares nor dismisses itself, so the
 * callbacks must close it.
 */
package com.zenvovio.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvovio.box.R;

/**
 * 分享弹窗：QQ、QQ空间、微信、朋友圈和取消，点击交给调用方的 ClickListenerInterface。
 */
public class InvateDialog extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doQQShare();

        void doQQZoneShare();

        void doWechatShare();

        void doWechatZonehare();
    }

    public InvateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are wired when the dialog is first created. The listener is only read at
        // click time, so it may be set before or after show.
        setContentView(R.layout.dialog_invate);
        findViewById(R.id.invate_qq).setOnClickListener(this);
        findViewById(R.id.invate_qzone).setOnClickListener(this);
        findViewById(R.id.invate_wechat).setOnClickListener(this);
        findViewById(R.id.invate_moments).setOnClickListener(this);
        findViewById(R.id.invate_cancel).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every button, cancel included, does nothing and the dialog stays
        // open.
        if (clickListenerInterface == null) {
            return;
        }
        // Dispatches on the clicked view's id. An id not listed here is ignored.
        switch (v.getId()) {
            case R.id.invate_qq:
                clickListenerInterface.doQQShare();
                break;
            case R.id.invate_qzone:
                clickListenerInterface.doQQZoneShare();
                break;
            case R.id.invate_wechat:
                clickListenerInterface.doWechatShare();
                break;
            // The moments entry is the one that calls doWechatZonehare.
            case R.id.invate_moments:
                clickListenerInterface.doWechatZonehare();
                break;
            case R.id.invate_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
