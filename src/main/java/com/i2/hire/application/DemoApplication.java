package com.i2.hire.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * Android creates this once per process, before any activity starts.
 */
public class DemoApplication extends Application {
	@Override
	public void onCreate() {
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
