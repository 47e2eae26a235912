/*
 * Stores the login reply in UserInfo and formats dates with a new SimpleDateFormat on each call,
 * in the device's time zone and locale.
 */
package com.pelteto.mobile.android.merchant.utils;

import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Utils {
	private static PushAgent sPushAgent;

	public static void init(PushAgent pushAgent) {
		sPushAgent = pushAgent;
	}

	/** Keeps the logged-in user: phone, merchantName, merchantId and sid. */
	public static void store(JSONObject user) {
		for (String key : new String[] {"phone", "merchantName", "merchantId", "sid"}) {
			// optString gives an empty string for a missing key, so all four keys are always
			// written and an old value is overwritten.
			UserInfo.put(key, user.optString(key));
		}
	}

	public static String formatDate(Long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
