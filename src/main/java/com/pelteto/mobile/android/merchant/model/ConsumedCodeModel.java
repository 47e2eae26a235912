/*
 * Parses one order into final fields. Every key is read with the throwing getters, so one missing
 * or mistyped key fails the whole order, which StatisticsListActivity then leaves out of the page.
 */
package com.pelteto.mobile.android.merchant.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An order as the orders call gives it. */
public class ConsumedCodeModel {
	private final String productId;
	private final String productName;
	private final String phoneNumber;
	private final long consumeTime;
	private final int status;
	private final long serialNumber;
	private final int totalFee;
	private final int quantity;
	private final int verified;

	/**
	 * Numeric strings are still accepted for the number fields, since JSONObject getInt and
	 * getLong convert them.
	 */
	public ConsumedCodeModel(JSONObject order) throws JSONException {
		productId = order.getString("productId");
		productName = order.getString("productName");
		phoneNumber = order.getString("phoneNumber");
		consumeTime = order.getLong("consumeTime");
		status = order.getInt("status");
		serialNumber = order.getLong("serialNumber");
		totalFee = order.getInt("totalFee");
		quantity = order.getInt("quantity");
		verified = order.getInt("verified");
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public long getConsumeTime() {
		return consumeTime;
	}

	public int getStatus() {
		return status;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getVerified() {
		return verified;
	}
}
