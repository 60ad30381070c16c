/*
 * Callback contract that reports failure with a message or success with a JSON object, each tagged
 * by an int flag.
 */
package com.i2.hire.service;

import org.json.JSONObject;

public interface DataListener {

	void onError(int flag, String msg);

	void onSuccess(int flag, JSONObject obj);
}
