/*
 * Dialog that posts a reply to a comment for one game. The send button calls sendComments, which
 * rejects empty text and sends users who aren't logged in to LoginActivity. Otherwise it posts
 * gid, the parent comment id and the text on a background task and closes the dialog at once.
 */
package com.zenvovio.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.WriteCommentResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.ui.LoginActivity;
import com.zenvovio.box.util.MyApplication;
import com.zenvovio.box.util.Util;

/**
 * 回复评论的弹窗。参数 "gid"（游戏）和 "id"（被回复的评论，作为父评论发出）。
 */
public class DialogWriteComments extends DialogFragment {

    private EditText etContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_write_comments, container, false);
        etContent = (EditText) view.findViewById(R.id.write_comments_content);
        view.findViewById(R.id.write_comments_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComments();
            }
        });
        return view;
    }

    private void sendComments() {
        final String text = etContent.getText().toString().trim();
        if ("".equals(text)) {
            Util.toast(getActivity(), "回复内容不能为空");
            return;
        }
        // The dialog is not dismissed on this path, so it stays open behind the login screen.
        if (!MyApplication.isLogined) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Application context is used because the dialog is dismissed before the task finishes, so
        // the result toast can't rely on this fragment's activity.
        final Context context = getActivity().getApplicationContext();
        final String gid = getArguments().getString("gid");
        final String parentId = getArguments().getString("id");
        new AsyncTask<Void, Void, WriteCommentResult>() {
            @Override
            protected WriteCommentResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(context).sendCommentUrl(gid, parentId, text);
            }

            @Override
            protected void onPostExecute(WriteCommentResult result) {
                super.onPostExecute(result);
                // A null result is reported as a network error; otherwise the reply's B text is
                // shown.
                Util.toast(context, result == null ? "网络异常，请稍后再试" : result.getB());
            }
        }.execute();
        dismiss();
    }
}
