/*
 * Process-wide state for the app. On start it records itself as the singleton, installs a shared
 * cookie store, gives the image loader a disk cache, and registers a listener that copies each
 * location fix into the static lon and lat. Screens read token, the coordinates and imageLoader as
 * statics, so these hold their values only after onCreate has run.
 */
package com.i2.hire.application;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The application: holds the session and the shared services the screens read.
 */
public class LocationApplication extends DemoApplication {

	private static LocationApplication instance;
	/** 登录后服务器返回的令牌，未登录时为null */
	public static String token;
	public static String youtaouserid;
	public static String appId = "1";
	/** 当前位置的经纬度，定位之前为空 */
	public static String lon = "";
	public static String lat = "";
	public static String currentUserNick = "";
	public static ImageLoader imageLoader;

	public LocationClient mLocationClient;
	private boolean needShowReplay = true;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() returns this from here on; before onCreate it returns null.
		instance = this;
		// 进程内的会话Cookie，所有请求共用
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "imageloader/hire/Cache")))
				.build());

		mLocationClient = new LocationClient(this);
		// Registering the listener requests no fixes; lon and lat change only once the client is
		// started.
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored and the previous coordinates stay.
				if (location == null) {
					return;
				}
				lon = String.valueOf(location.getLongitude());
				lat = String.valueOf(location.getLatitude());
			}
		});
	}

	public static LocationApplication getInstance() {
		return instance;
	}

	public boolean isNeedShowReplay() {
		return needShowReplay;
	}

	public void setNeedShowReplay(boolean needShowReplay) {
		this.needShowReplay = needShowReplay;
	}

	/** 聊天账号 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
