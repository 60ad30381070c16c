/*
 * Sends GET requests to the server at Constants.QUERYURL: one adds a friend for the user given by
 * a token, the other deletes a square discussion by its id. Each method appends its endpoint path
 * and UTF-8-encoded query parameters, opens an HttpURLConnection with a 5-second read timeout and
 * reads the body through StreamTool. The methods share no state and perform blocking network I/O.
 */
package com.i2.hire.addfrinds.util;

import com.i2.hire.util.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class addfrindsService {
	/**
	 * Returns the response body, or null when the status is not 200 or any step throws (for
	 * example a null argument to URLEncoder.encode), so callers must handle null.
	 */
	public static String addfrindsByGet(String token, String friendUserId) {
		String result = null;
		StringBuilder path = new StringBuilder();
		path.append(Constants.QUERYURL);
		path.append("ty/create/user/friends.json");
		try {
			path.append("?token=").append(URLEncoder.encode(token, "UTF-8"));
			path.append("&friendUserId=").append(
					URLEncoder.encode(friendUserId, "UTF-8"));

			URL url = new URL(path.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5 * 1000);
			// Only a 200 response is read; any other code leaves result null without reading the
			// error stream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				result = StreamTool.readInputStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request flow as addfrindsByGet, with a single msgDiscussId parameter and no token.
	 */
	public static String deleteByGet(String msgDiscussId) {
		String result = null;
		StringBuilder path = new StringBuilder();
		try {
			path.append(Constants.QUERYURL);
			path.append("ty/delete/friends/square/discusses.json");
			path.append("?msgDiscussId=").append(
					URLEncoder.encode(msgDiscussId, "UTF-8"));

			URL url = new URL(path.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				result = StreamTool.readInputStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
