// Stand-in for Umeng update: the update service can't be had here, so every check answers
// "no update" (UpdateStatus.No).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
