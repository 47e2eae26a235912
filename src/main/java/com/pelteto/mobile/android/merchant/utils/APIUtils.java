/*
 * Builds every server URL from the base address given to init, a path, and a map of query values;
 * callers hand the string to a Volley request. Keys and values go through Uri.Builder, which
 * percent-encodes them. Each value becomes text through String.valueOf, so numbers need no
 * conversion and a null becomes the text null. The stored sid is added whenever one exists, so
 * even the login call carries the previous session.
 */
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

	/**
	 * Must run before any URL is built; MerchantApplication calls it at start with the server_url
	 * string.
	 */
	public static void init(String server) {
		sServer = server;
	}

	public static String getLogin(String phone, String password) {
		return getUrl("login", params("phone", phone, "password", password));
	}

	public static String getLogout() {
		return getUrl("logout", params());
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
		return getUrl("code/list", params("productId", productId));
	}

	/**
	 * params: page and step, with poiId for one shop's orders, or with startTime and endTime for
	 * the orders that have a code verified in that range.
	 */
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
		return getUrl("product/threads", params());
	}

	public static String getPoiComment(String poiId, int page) {
		return getUrl("comment/list", params("poiId", poiId, "page", page));
	}

	public static String addComment(String parentId, String content) {
		return getUrl("comment/add", params("parentId", parentId, "content", content));
	}

	public static String sendResetCode(String phone) {
		return getUrl("password/code", params("phone", phone));
	}

	public static String checkResetCode(String phone, String code) {
		return getUrl("password/check", params("phone", phone, "code", code));
	}

	public static String setPassword(String sessionId, String password) {
		return getUrl("password/set", params("sessionId", sessionId, "password", password));
	}

	/**
	 * Takes alternating keys and values: params("a", 1, "b", 2) gives {a=1, b=2}. An odd count
	 * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
	 */
	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	private static String getUrl(String path, Map<String, Object> params) {
		// appendEncodedPath adds the path as written, so its slashes separate segments, as in
		// merchant/info.
		Uri.Builder builder = Uri.parse(sServer).buildUpon().appendEncodedPath(path);
		// HashMap order decides the order of the query parameters, which is not fixed.
		for (Map.Entry<String, Object> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		if (UserInfo.getSid() != null) {
			builder.appendQueryParameter("sid", UserInfo.getSid());
		}
		return builder.build().toString();
	}
}
