/*
 * Base of the screen tests. Before each test it starts a fresh server, points the app's URL
 * constants at it, clears the login statics and makes networking behave as on a device. A
 * ProxySelector sees every URL connection: it counts the main thread's connections and reports
 * each one to StrictMode, whose policy kills network use on the main thread. AsyncTask work runs
 * at once on its own thread, and results arrive when the main looper idles. The helpers start
 * screens, follow started intents, tap views, and read texts, toasts and popups.
 */
package com.melsaro.youtao;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.os.StrictMode;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i2.hire.activity.LoginActivity;
import com.i2.hire.application.LocationApplication;
import com.i2.hire.util.Constants;
import com.i2.hire.util.SyncHttp;

import dalvik.system.BlockGuard;
import server.AppServer;

/**
 * Runs the app under Robolectric against the server replacement, on a free port of this machine.
 * Each test gets a server of its own, fresh from the data files, on the same port (screens keep its
 * address in their statics).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Holds 0 until the first server starts, then that server's port, so every later server reuses
	 * it.
	 */
	private static int port;
	/** Connections the main thread made since the test began, or since a test set it to 0. */
	protected static int mainThreadConnections;
	/** Tells StrictMode of each connection, as the platform's sockets do, and counts the main thread's. */
	private static final ProxySelector ON_NETWORK = new ProxySelector() {
		@Override
		public List<Proxy> select(URI uri) {
			// Only the main thread's connections are counted; AsyncTask workers and get run on
			// other threads.
			if (Looper.getMainLooper().isCurrentThread()) {
				mainThreadConnections++;
			}
			// Under processRecreated's policy this throws on the main thread, so a screen that
			// fetches on the main thread fails the test.
			BlockGuard.getThreadPolicy().onNetwork();
			// Connect directly, with no proxy.
			return Collections.singletonList(Proxy.NO_PROXY);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}
	};
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(port);
		String base = server.start();
		// The port is whatever follows the last colon: a base ending in :40123 gives 40123.
		port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
		Constants.SERVERIP = base;
		Constants.QUERYURL = base + "/yt/app/";
		Constants.WEBURL = base + "/yt/";
		Constants.IMAGEURL = base + "/upload/company";
		// Every test begins logged out.
		LocationApplication.token = null;
		LoginActivity.isLogined = false;
		LoginActivity.userId = null;
		LoginActivity.password = null;
		// As on a device, the main thread may not use the network. AsyncTasks do their background work
		// at once on a thread of their own; their results arrive when the main looper idles.
		processRecreated();
		mainThreadConnections = 0;
		ProxySelector.setDefault(ON_NETWORK);
		// Each task runs on a new thread and is joined. The background work is therefore finished
		// when execute returns, yet it ran off the main thread and outside its policy.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread worker = new Thread(work);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * As when the process was recreated on the screen started next: the main thread has the device's
	 * policy again, which no earlier screen relaxed.
	 */
	protected static void processRecreated() {
		// Thread policies are per thread, so this binds only the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeathOnNetwork().build());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts a screen with String extras given as name, value pairs. */
	protected <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras alternate name and value; an odd count ends in an ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen an Intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Intent intent) throws Exception {
		// The class comes from the intent's component; a wrong T gives a ClassCastException at the
		// caller.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A GET of the test's own, off the main thread, as a WebView or another client makes it. */
	protected static String get(String url, String params) throws Exception {
		FutureTask<String> get = new FutureTask<>(() -> new SyncHttp().httpGet(url, params));
		new Thread(get).start();
		// Blocks until the request on its own thread ends; any exception it threw comes back
		// wrapped in an ExecutionException.
		return get.get();
	}

	protected Intent next(Activity from) {
		// Takes the oldest started intent not yet read, or null if there is none; each call
		// consumes one.
		return shadowOf(from).getNextStartedActivity();
	}

	protected void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs whatever the click posted, such as AsyncTask results.
		idle();
	}

	protected void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A frame while a load runs: the view is moved a pixel down (as a pull header moves it), so it lays
	 * out its children again without being measured, as on a device.
	 */
	protected static void moved(View view) {
		// Each call moves the view one more pixel: a top of 0 and bottom of 800 become 1 and 801.
		view.layout(view.getLeft(), view.getTop() + 1, view.getRight(), view.getBottom() + 1);
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Logs in through the login screen; the screen it then opens is not kept as started. */
	protected void login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, phone);
		type(login, R.id.login_pwd, password);
		tap(login, R.id.login_btn);
		// Without this, the screen opened after login would be the first thing next() returns in a
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}
}
