/*
 * Wraps one private preferences file named user. init opens it, Utils.store writes the login
 * fields through put, and the getters read them back with their defaults.
 */
package com.pelteto.mobile.android.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in merchant and the push setting, kept in the app's SharedPreferences.
 */
public class UserInfo {
	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** Push is on until the merchant switches it off. */
	public static boolean getPushState() {
		return sPreferences.getBoolean("pushState", true);
	}

	public static void setPushState(boolean pushState) {
		sPreferences.edit().putBoolean("pushState", pushState).apply();
	}

	public static String getMerchantName() {
		// Before login these return an empty string rather than null, unlike getSid.
		return sPreferences.getString("merchantName", "");
	}

	public static String getMerchantId() {
		return sPreferences.getString("merchantId", "");
	}

	/** The session of the last login, or null before any login. */
	public static String getSid() {
		return sPreferences.getString("sid", null);
	}

	static void put(String key, String value) {
		// apply writes to disk in the background, but reads in the same process see the new value
		// at once.
		sPreferences.edit().putString(key, value).apply();
	}
}
