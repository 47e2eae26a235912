/*
 * The activity only inflates activity_get_pwd; the fragments in that layout carry every reset step
 * and finish the activity at the end.
 */
package com.pelteto.mobile.android.merchant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** Resets a forgotten password; its layout holds the SmsDownSignupFragment flow. */
public class GetPwdActiity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd);
	}
}
