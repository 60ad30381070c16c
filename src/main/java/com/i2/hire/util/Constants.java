/*
 * Holds app-wide static values: sharing texts and links, help messages built from a prefix, a URL
 * and a suffix, server base addresses, and a set of code strings.
 */
package com.i2.hire.util;

public class Constants {
	public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
	public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
	public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
	public static final String SOCIAL_LINK = "http://www.umeng.com/social";
	private static final String TIPS = "请移步官方网站 ";
	private static final String END_TIPS = ", 查看相关说明.";
	public static final String TENCENT_OPEN_URL = TIPS
			+ "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;
	public static final String PERMISSION_URL = TIPS
			+ "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;

	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * Mutable static shared by all code in the process; nothing in this class resets it.
	 */
	public static int CURRENT_PAGE = 0;

	/**
	 * Base for request URLs. Callers append a relative path such as
	 * "ts/search/child/send/area.json" directly, so this value must end with a slash.
	 */
	public static String QUERYURL = "http://www.app-server.example:81/yt/app/";
	public static String IMAGEURL = "http://www.app-server.example:81/upload/company";
	public static String WEBURL = "http://www.app-server.example:81/yt/";
	public static String SERVERIP="http://www.app-server.example:81";
	public static String ROOTPATH="/yt";

	/**
	 * Each code constant holds its own name as its value.
	 */
	public static String C00001 = "C00001";
	public static String C00002 = "C00002";
	public static String C00003 = "C00003";
	public static String C00004 = "C00004";
	public static String C00005 = "C00005";
	public static String C00006 = "C00006";
	public static String C00007 = "C00007";
	public static String C00008 = "C00008";
	public static String C00009 = "C00009";

}
