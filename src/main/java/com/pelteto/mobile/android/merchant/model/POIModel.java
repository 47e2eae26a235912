/*
 * Mutable holder for one shop of the sales list, filled field by field through its setters; its
 * ints read 0 and its strings null until set.
 */
package com.pelteto.mobile.android.merchant.model;

/** A shop with its sold and verified counts. */
public class POIModel {
	private String id;
	private String poiId;
	private String poiType;
	private String name;
	private String headImg;
	/**
	 * sold and verified are set separately; nothing here keeps verified at or below sold.
	 */
	private int sold;
	private int verified;

	public void setId(String id) {
		this.id = id;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	public int getVerified() {
		return verified;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}
}
