/*
 * Posts a comment for the game whose id arrives in the "gid" extra. The send button trims the text
 * and rejects empty input with a toast. It then sends the text on a background thread and, back on
 * the main thread, shows the server's message and closes the screen.
 */
package com.zenvovio.box.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvovio.box.R;
import com.zenvovio.box.domain.WriteCommentResult;
import com.zenvovio.box.network.GetDataImpl;
import com.zenvovio.box.util.APPUtil;
import com.zenvovio.box.util.Util;

/**
 * 评论
 */
public class WriteCommentsActivity extends BaseActivity implements
        View.OnClickListener {

	private EditText etContent;
	private Button btnSend;

	private String gid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writecomments);
		APPUtil.settoolbar(getWindow(), this);
		initView();
		initTitle(R.id.navigation_title,R.id.tv_back,"评论");
	}

	private void initView() {
		etContent = (EditText) findViewById(R.id.writecomments_content);
		btnSend = (Button) findViewById(R.id.writecomments_send);
		btnSend.setOnClickListener(this);

		gid = getIntent().getStringExtra("gid");

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writecomments_send:
			sendComments();
			break;

		default:
			break;
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComments() {
		final String text = etContent.getText().toString().trim();
		// Text made only of whitespace is trimmed to empty, so it is rejected too.
		if ("".equals(text)) {
			Util.toast(this, "文章内容不能为空");
			return;
		}

		new AsyncTask<Void, Void, WriteCommentResult>(){

			@Override
			protected WriteCommentResult doInBackground(Void... params) {
				// Runs off the main thread, passing the id, the constant "0" and the trimmed text.
				return GetDataImpl.getInstance(
						WriteCommentsActivity.this.context).sendCommentUrl(gid, "0", text);
			}

			@Override
			protected void onPostExecute(WriteCommentResult result) {
				super.onPostExecute(result);
				Util.toast(WriteCommentsActivity.this, result.getB());

				// Closes the screen after the toast, whatever the message says.
				finish();
			}

		}.execute();
	
	}
}
