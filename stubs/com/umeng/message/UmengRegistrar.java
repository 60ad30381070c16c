// Stand-in for Umeng push: the device is not registered for push, so its id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
