// Stand-in for the Easemob chat UI's main screen: the chat service can't be had here, so it is a
// plain screen that says so.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("消息（聊天服务不可用）");
		setContentView(text);
	}
}
