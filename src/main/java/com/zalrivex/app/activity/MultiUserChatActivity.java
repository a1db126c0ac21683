/*
 * Screen that creates an XMPP multi-user chat room from a name and a theme the user types,
 * reporting the outcome with a toast; the back text view just closes it.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivex.app.utils.XmppConnectionManager;
import com.zalrivex.o2o.community.gd.custom.R;

public class MultiUserChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, since requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multi_user_chat);
		findView();
	}

	private void findView() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_theme = (EditText) findViewById(R.id.et_theme);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MultiUserChatActivity.this.finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				String theme = et_theme.getText().toString().trim();
				// Both fields are trimmed first, so input made only of spaces counts as empty and
				// shows the input-error toast without contacting the server.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(theme)) {
					// createRoom runs synchronously on the UI thread and its boolean result alone
					// picks the success or failure toast.
					boolean success = XmppConnectionManager.getInstance().createRoom(name, "123", theme);
					if (success) {
						Toast.makeText(MultiUserChatActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MultiUserChatActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MultiUserChatActivity.this, "输入有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
