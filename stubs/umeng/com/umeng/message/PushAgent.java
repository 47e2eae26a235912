/*
 * Stand-in for the umeng push SDK, which no registry here serves. It keeps whether push is
 * enabled and receives nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;
	private boolean mEnabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	/**
	 * Only sets a flag; Umeng's enable also registers the device for push.
	 */
	public void enable() {
		mEnabled = true;
	}

	public void disable() {
		mEnabled = false;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void onAppStart() {
	}
}
