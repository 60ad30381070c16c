// Stand-in for Umeng update: the statuses a version check reports to its listener.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
