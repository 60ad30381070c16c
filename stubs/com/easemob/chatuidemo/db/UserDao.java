// Stand-in for the Easemob chat UI library's contact store: keeps the contacts in memory.
package com.easemob.chatuidemo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {
	private static final List<User> contacts = new ArrayList<User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		contacts.clear();
		contacts.addAll(users);
	}
}
