/*
 * Sends blocking HTTP GET and form POST requests and returns the response body as a UTF-8 string.
 * Both kinds of request go through open, which clears the default CookieManager's cookies when
 * LocationApplication.token is empty and sets the timeouts. Both then go through read, which
 * returns null for any status other than 200 and always disconnects. GET parameters are first
 * re-encoded by encode and then appended to the URL. Each call blocks until the whole response has
 * been read.
 */
package com.i2.hire.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import com.i2.hire.application.LocationApplication;
import com.i2.hire.bean.Parameter;

/**
 * 同步的HTTP请求，返回响应内容。会话由全局的Cookie保持，未登录(没有令牌)时不带Cookie。
 */
public class SyncHttp {

	/**
	 * In milliseconds, and used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GET请求
	 * @param url 地址
	 * @param params 参数，如"a=1&b=2"，可为空；值可以已用URLEncoder编码
	 */
	public String httpGet(String url, String params) throws Exception {
		String query = encode(params);
		if (query.length() > 0) {
			// Uses & when the URL already has a query, so "a?x=1" with "b=2" becomes "a?x=1&b=2".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return read(open(url));
	}

	/**
	 * POST表单请求
	 */
	public String httpPost(String url, List<Parameter> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Parameter p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are URL-encoded as UTF-8, and a null value is sent as an empty
			// string; for example, name "q" with value "a b" becomes "q=a+b".
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Splits the string on &, keeps each name as given, and decodes then re-encodes each value, so
	 * raw and already-encoded values both end up encoded once: "a%20b" and "a b" both become
	 * "a+b". A piece without = that follows earlier pairs is joined to the previous value as an
	 * encoded "&": "a=1&x" gives "a=1%26x". A piece without = at the start is encoded whole.
	 */
	private String encode(String params) throws Exception {
		StringBuilder query = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0 && query.length() > 0) {
				query.append(URLEncoder.encode("&" + pair, "UTF-8"));
				continue;
			}
			if (pair.length() == 0) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			if (eq < 0) {
				query.append(URLEncoder.encode(pair, "UTF-8"));
			} else {
				query.append(pair, 0, eq + 1).append(URLEncoder.encode(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), "UTF-8"));
			}
		}
		return query.toString();
	}

	private HttpURLConnection open(String url) throws Exception {
		// With no token, every stored cookie is removed before connecting, so the request carries
		// no session cookie; this happens only when the default handler is a CookieManager.
		if (DataUtil.isNullOrEmpty(LocationApplication.token) && CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		try {
			// A non-200 status returns null rather than throwing, so callers must check for null;
			// the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Gathers every chunk before decoding, so multi-byte UTF-8 characters that are split
			// across 4096-byte buffers still decode correctly.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
