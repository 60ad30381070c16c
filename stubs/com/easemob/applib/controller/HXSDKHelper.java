// Stand-in for the Easemob chat UI library's helper: the chat sign-in state.
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
	private static final HXSDKHelper instance = new DemoHXSDKHelper();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLogined();
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
