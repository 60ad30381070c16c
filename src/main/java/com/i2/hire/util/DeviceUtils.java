/*
 * Reads the device identifier from the telephony service, either as the raw id or as a UUID cached
 * for the process.
 */
package com.i2.hire.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {
	
	private static UUID uuid = null;
	
	/**
	 * Generate unique ID for each device.<br>
	 * 
	 * @param context
	 * @return
	 */
	public static UUID getDeviceUUID(Context context) {
		if(context == null) {
			return null;
		}
		// The first non-null device id is hashed into a name-based UUID and cached; a null id
		// leaves the cache empty, so later calls retry.
		if (uuid == null) {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String id = tm.getDeviceId();
			if (id != null) {
				uuid = UUID.nameUUIDFromBytes(id.getBytes());
			}
		}
		return uuid;
	}
	
	public static String getDeviceId(Context context)
	{
		// Unlike getDeviceUUID, a null context here throws NullPointerException.
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
}
