/*
 * Holds one row of a product's code list in public fields, with no getters or checks.
 */
package com.pelteto.mobile.android.merchant.model;

/** One row of a product's code list; every column is text. */
public class CodeStatusItem {
	public String seq;
	public String code;
	public String settlePrice;
	public String settleTime;
	public String consumeTime;
}
