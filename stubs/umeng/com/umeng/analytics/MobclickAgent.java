/*
 * Stand-in for the umeng analytics SDK, which no registry here serves. It keeps the calls that
 * the app makes and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
