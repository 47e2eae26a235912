/*
 * Mutable holder for one shop of the message list, filled through its setters. Until set, its
 * strings read null and its counts 0.
 */
package com.pelteto.mobile.android.merchant.model;

/** A shop with its number of comment threads and of threads that wait for a reply. */
public class MessageModel {
	private String id;
	private String poiId;
	private String name;
	private String headImg;
	/**
	 * Both counts start at 0, so a model whose setters were never called shows zero counts instead
	 * of failing.
	 */
	private int commentThreadCount;
	private int unReplyThreadCount;

	public void setId(String id) {
		this.id = id;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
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

	public int getCommentThreadCount() {
		return commentThreadCount;
	}

	public void setCommentThreadCount(int commentThreadCount) {
		this.commentThreadCount = commentThreadCount;
	}

	public int getUnReplyThreadCount() {
		return unReplyThreadCount;
	}

	public void setUnReplyThreadCount(int unReplyThreadCount) {
		this.unReplyThreadCount = unReplyThreadCount;
	}
}
