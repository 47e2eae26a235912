/*
 * A Switch with only the XML inflation constructor, so it is declared in layouts and behaves as a
 * plain Switch.
 */
package com.pelteto.mobile.android.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** A two-state on/off switch. */
public class CheckSwitchButton extends Switch {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
