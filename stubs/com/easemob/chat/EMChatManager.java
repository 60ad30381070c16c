// Stand-in for the Easemob chat SDK: signs in to the chat service (which can't be had here)
// with any non-empty account, keeps the nick, and loads nothing.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String nick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			callback.onError(-1, "user name or password is empty");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	public boolean isLogined() {
		return currentUser != null;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		this.nick = nick;
		return currentUser != null;
	}
}
