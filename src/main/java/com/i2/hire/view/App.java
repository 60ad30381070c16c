/*
 * Application subclass holding one static String-to-Long map shared app-wide.
 */
package com.i2.hire.view;

import android.app.Application;

import java.util.Map;

public class App extends Application {
	public static Map<String, Long> map;
}
