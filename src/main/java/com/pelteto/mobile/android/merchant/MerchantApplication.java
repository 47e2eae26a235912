/*
 * Runs once per process before any screen, so the static Network, UserInfo and APIUtils state is
 * ready before activities use it; until these init calls run, those statics are null.
 */
package com.pelteto.mobile.android.merchant;

import android.app.Application;

import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.UserInfo;

/**
 * Starts what the screens rest on: the request queue, the user's stored settings and the server's
 * address.
 */
public class MerchantApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Network.init();
		UserInfo.init(this);
		APIUtils.init(getString(R.string.server_url));
	}
}
