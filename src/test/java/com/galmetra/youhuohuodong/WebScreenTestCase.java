/*
 * Base for the web-screen tests. It reads the URL a screen's WebView last loaded and fetches that
 * page from the test server. It pulls the messages the page's links pass to clickFromJS, calls the
 * screen's bridge with them, and runs the payment screen a pay message starts. Each helper calls
 * idle after acting, so work posted by the screen has run before the test asserts. An after-test
 * hook resets the static payment result and address so that tests stay independent.
 */
package com.galmetra.youhuohuodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.i2.hire.activity.YouLeBakeActivity;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.AppTestCase;
import com.pingplusplus.android.PaymentActivity;

/** Web screens: the page a screen loaded, the messages its links send to the screen's bridge, payment. */
public abstract class WebScreenTestCase extends AppTestCase {

	/**
	 * Every test starts with payments cancelled and no picked address, whatever the previous test
	 * set.
	 */
	@After
	public void unpaid() {
		PaymentActivity.setPayResult("cancel");
		OrderActivity.addressValue = "";
	}

	protected String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	/** Fetches a page as the WebView would (non-ASCII text sent as UTF-8, escapes kept). */
	protected String fetch(String url) throws Exception {
		// toASCIIString percent-encodes non-ASCII characters as UTF-8 while leaving escapes
		// already present as they are, matching the URL the WebView requests.
		String html = get(new URI(url).toASCIIString(), null);
		assertNotNull("not served: " + url, html);
		return html;
	}

	/** Opens the coupon or activity screen from 悠乐's choice (youle_ticket_img, youle_program_img). */
	protected MainActivity open(int choice) throws Exception {
		YouLeBakeActivity bake = start(YouLeBakeActivity.class);
		tap(bake, choice);
		return follow(next(bake));
	}

	/** Runs the page's completePayOrder() as the WebView would: fetches the address it goes to. */
	protected String completePayOrder(String html) throws Exception {
		// The greedy (?s).* at the front makes the pattern take the last location.href='…' in the
		// page; that path is appended to SERVERIP.
		return fetch(Constants.SERVERIP + html.replaceAll("(?s).*location.href='([^']*)'.*", "$1"));
	}

	/** The page the screen loaded, which the server must serve. */
	protected String page(Activity screen, int webView) throws Exception {
		return fetch(loaded(screen, webView));
	}

	/** The first message a link of the page sends that starts with the prefix. */
	protected String message(String html, String prefix) {
		// Links pass their message in single quotes; &amp; is turned back into & because the HTML
		// escapes it.
		Matcher m = Pattern.compile("clickFromJS\\('([^']*)'\\)").matcher(html);
		while (m.find()) {
			String message = m.group(1).replace("&amp;", "&");
			if (message.startsWith(prefix)) {
				return message;
			}
		}
		throw new AssertionError("no link sends " + prefix + " in " + html);
	}

	/** Calls the screen's JS bridge as the page's link does. */
	protected void send(Activity screen, int webView, String message) throws Exception {
		Object bridge = shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface("bridge");
		// The method is looked up on the bridge's runtime class and made accessible, so the call
		// works even when that class is not public.
		Method click = bridge.getClass().getMethod("clickFromJS", String.class);
		click.setAccessible(true);
		click.invoke(bridge, message);
		idle();
	}

	/** Runs the payment screen the pay screen started for result and hands its answer back; returns the charge it got. */
	protected String pay(Activity screen) throws Exception {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 1 marks the payment start, and refused checks that no start with that code
		// occurred.
		assertEquals(1, started.requestCode);
		ActivityInfo alias = screen.getPackageManager().getActivityInfo(started.intent.getComponent(), 0);
		// The started component is an alias declared in the manifest, so its target is checked
		// instead of its own class name.
		assertEquals(PaymentActivity.class.getName(), alias.targetActivity);
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		// The payment screen finishes during setup; its result is delivered to the paying screen
		// by hand.
		shadowOf(screen).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		idle();
		return started.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE);
	}

	/** A payment that got no charge from the server: the payment screen stays closed and the screen says so. */
	protected void refused(Activity screen) {
		idle();
		// Drains every start-for-result of the screen, and none may be a payment start.
		for (IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null;) {
			assertNotEquals(1, started.requestCode);
		}
		assertEquals("An invalid Credential was submitted.", toast());
	}
}
