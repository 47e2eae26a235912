package com.pelteto.mobile.android.merchant.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The one place that knows the server's paths. Every call is a GET whose values are URL-encoded;
 * after login the stored sid goes with each of them.
 */
public class APIUtils {
	private static String sServer;

	public static void init(String server) {
		sServer = server;
	}

	public static String getLogin(String phone, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		return getUrl("login", params);
	}

	public static String getLogout() {
		return getUrl("logout", new HashMap<String, Object>());
	}

	public static String getMerchantInfo(Map<String, Object> params) {
		return getUrl("merchant/info", params);
	}

	public static String getCodeInfo(Map<String, Object> params) {
		return getUrl("code/info", params);
	}

	public static String consumeCode(Map<String, Object> params) {
		return getUrl("code/consume", params);
	}

	public static String getCodeList(String productId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", productId);
		return getUrl("code/list", params);
	}

	/** params: page and step, with poiId for one shop's orders or startTime and endTime for the orders verified in that range. */
	public static String getOrderList(Map<String, Object> params) {
		return getUrl("order/list", params);
	}

	public static String getProductPoiList(Map<String, Object> params) {
		return getUrl("poi/sales", params);
	}

	public static String getCommentCountList(Map<String, Object> params) {
		return getUrl("poi/comments", params);
	}

	public static String getProductListWithThreadCount() {
		return getUrl("product/threads", new HashMap<String, Object>());
	}

	public static String getPoiComment(String poiId, int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("poiId", poiId);
		params.put("page", page);
		return getUrl("comment/list", params);
	}

	public static String addComment(String parentId, String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		params.put("content", content);
		return getUrl("comment/add", params);
	}

	public static String sendResetCode(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		return getUrl("password/code", params);
	}

	public static String checkResetCode(String phone, String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("code", code);
		return getUrl("password/check", params);
	}

	public static String setPassword(String sessionId, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", sessionId);
		params.put("password", password);
		return getUrl("password/set", params);
	}

	protected static String getUrl(String path, Map<String, Object> params) {
		Uri.Builder builder = Uri.parse(sServer).buildUpon().appendEncodedPath(path);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		if (UserInfo.getSid() != null) {
			builder.appendQueryParameter("sid", UserInfo.getSid());
		}
		return builder.build().toString();
	}
}
