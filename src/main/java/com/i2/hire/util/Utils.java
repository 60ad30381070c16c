/*
 * Turns the minutes since publication into a relative-time label using integer division: 59 gives
 * "59分钟前", 150 gives "2小时前" and 3000 gives "2天前".
 */
package com.i2.hire.util;

public class Utils {

	/**
	 * 发布时间
	 * @param minutes 发布至今的分钟数
	 * @return 刚刚、n分钟前、n小时前或n天前
	 */
	public static String getPublishState(int minutes) {
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		}
		return minutes / (60 * 24) + "天前";
	}
}
