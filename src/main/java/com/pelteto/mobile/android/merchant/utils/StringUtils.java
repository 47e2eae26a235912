/*
 * Helpers for input checks and display text: field errors, phone validation, grouping a code and
 * formatting a fee.
 */
package com.pelteto.mobile.android.merchant.utils;

import android.widget.TextView;

import java.util.Locale;

public class StringUtils {

	/** Shows the error on the field and moves the focus there. */
	public static void setError(TextView view, String error) {
		view.setError(error);
		view.requestFocus();
	}

	/** A mainland mobile number: 11 digits, a 1 and then 3 to 9. */
	public static boolean checkMobilePhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** Groups of four: "123456789012" becomes "1234 5678 9012". */
	public static String getFormatCode(String code) {
		StringBuilder formatted = new StringBuilder(code);
		// The step is 5 because each inserted space moves the next boundary by one: spaces land at
		// 4, 9 and 14.
		for (int i = 4; i < formatted.length(); i += 5) {
			formatted.insert(i, ' ');
		}
		return formatted.toString();
	}

	/** A fee in fen shown in yuan: 12800 becomes "128.00". */
	public static String getPrice(int fee) {
		// Locale.US keeps the decimal separator a dot whatever the device language.
		return String.format(Locale.US, "%.2f", fee / 100.0);
	}
}
