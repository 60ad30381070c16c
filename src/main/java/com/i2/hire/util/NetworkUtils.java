/*
 * Static checks against system services: whether an active network is connected, and whether the
 * SIM card is ready for calls.
 */
package com.i2.hire.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络与SIM卡状态
 */
public class NetworkUtils {

	/** 是否有可用的网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/** SIM卡是否可用，不可用时无法拨打电话 */
	public static boolean isCanUseSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY returns true; absent, locked and unknown states all return false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
