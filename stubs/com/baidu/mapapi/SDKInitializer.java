// Stand-in for the Baidu Map SDK's initialiser: the map SDK can't be had here, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
