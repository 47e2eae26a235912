/*
 * Stub merchant server: a small working stand-in for the app's server, which can't be had here.
 * It listens on 127.0.0.1, keeps its state in memory, seeded from stubs/seed.json, and serves
 * stubs/placeholder.png for every image address. Each reply is {"status": 0, "data": ...} or
 * {"status": non-zero, "msg": ...}; counts are worked out from the data on every call. Its SMS
 * stand-in prints a reset code and keeps it for that phone.
 *
 * Alone: mvn -q test-compile exec:java [-Dexec.args=PORT]   (port 18080 unless given)
 */
package merchantstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private final HttpServer server;
	private final byte[] image;
	private final JSONObject data;
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, JSONObject> resetSessions = new HashMap<String, JSONObject>();
	private final SecureRandom random = new SecureRandom();
	private int commentCount;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new StubServer(port, new File("stubs"));
		System.out.println("stub merchant server on http://127.0.0.1:" + port + "/");
	}

	/** Seeds the state from dir/seed.json and starts listening. */
	public StubServer(int port, File dir) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		image = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
		commentCount = data.getJSONArray("comments").length();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last reset code that the SMS stand-in sent to this phone. */
	public synchronized String smsSentTo(String phone) {
		return smsCodes.get(phone);
	}

	/** The records of one table: merchants, pois, products, orders, codes or comments. */
	public synchronized List<JSONObject> table(String name) {
		return all(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.startsWith("/images/")) {
			body = image;
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			JSONObject reply;
			try {
				synchronized (this) {
					reply = answer(path.substring(1), query(exchange.getRequestURI().getRawQuery()),
							"http://" + exchange.getRequestHeaders().getFirst("Host"));
				}
			} catch (JSONException | RuntimeException e) {
				reply = fail("请求有误: " + e.getMessage());
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private JSONObject answer(String path, Map<String, String> q, String base) throws JSONException {
		switch (path) {
		case "login":
			return login(q.get("phone"), q.get("password"));
		case "password/code":
			return sendResetCode(q.get("phone"));
		case "password/check":
			return checkResetCode(q.get("phone"), q.get("code"));
		case "password/set":
			return setPassword(q.get("sessionId"), q.get("password"));
		}
		JSONObject merchant = sessions.get(q.get("sid"));
		if (merchant == null) {
			return fail("登录已失效，请重新登录");
		}
		String merchantId = merchant.getString("merchantId");
		switch (path) {
		case "logout":
			sessions.remove(q.get("sid"));
			return ok(null);
		case "merchant/info":
			return ok(new JSONObject().put("avatar", base + merchant.getString("avatar")));
		case "code/info":
		case "code/consume":
			return consume(merchantId, q.get("consumeCode"), path.equals("code/consume"));
		case "code/list":
			return codeList(merchantId, q.get("productId"));
		case "order/list":
			return orderList(merchantId, q);
		case "poi/sales":
			return poiList(merchantId, q, base, true);
		case "poi/comments":
			return poiList(merchantId, q, base, false);
		case "product/threads":
			return productThreads(merchantId);
		case "comment/list":
			return commentList(merchantId, q.get("poiId"), Integer.parseInt(q.get("page")));
		case "comment/add":
			return addComment(merchant, q.get("parentId"), q.get("content"));
		default:
			return fail("未知请求: " + path);
		}
	}

	private JSONObject login(String phone, String password) throws JSONException {
		JSONObject merchant = find("merchants", "phone", phone);
		if (merchant == null || !merchant.getString("password").equals(password)) {
			return fail("手机号或密码错误");
		}
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, merchant);
		JSONObject user = new JSONObject();
		for (String key : new String[] {"phone", "merchantName", "merchantId"}) {
			user.put(key, merchant.get(key));
		}
		return ok(user.put("sid", sid));
	}

	private JSONObject sendResetCode(String phone) {
		if (find("merchants", "phone", phone) == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": 您的验证码是 " + code);
		return ok(null);
	}

	private JSONObject checkResetCode(String phone, String code) throws JSONException {
		if (code == null || !code.equals(smsCodes.get(phone))) {
			return fail("验证码错误");
		}
		smsCodes.remove(phone);
		String sessionId = UUID.randomUUID().toString();
		resetSessions.put(sessionId, find("merchants", "phone", phone));
		return ok(new JSONObject().put("sid", sessionId));
	}

	private JSONObject setPassword(String sessionId, String password) throws JSONException {
		JSONObject merchant = resetSessions.remove(sessionId);
		if (merchant == null || password == null || password.isEmpty()) {
			return fail("重置已失效，请重新获取验证码");
		}
		merchant.put("password", password);
		return ok(null);
	}

	/** Code info, or with consume the code marked consumed now. */
	private JSONObject consume(String merchantId, String consumeCode, boolean consume)
			throws JSONException {
		JSONObject code = find("codes", "code", consumeCode);
		JSONObject product = code == null ? null : productOf(code);
		if (product == null || !merchantId.equals(merchantOf(product))) {
			return fail("验证码不存在");
		}
		if (code.has("verifyTime")) {
			return fail("验证码已使用");
		}
		if (consume) {
			code.put("verifyTime", System.currentTimeMillis());
			return ok(null);
		}
		return ok(new JSONObject().put("product",
				new JSONObject().put("productName", product.getString("productName"))));
	}

	private JSONObject codeList(String merchantId, String productId) throws JSONException {
		JSONObject product = find("products", "productId", productId);
		if (product == null || !merchantId.equals(merchantOf(product))) {
			return fail("商品不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject code : all("codes")) {
			if (productId.equals(productOf(code).getString("productId"))) {
				JSONObject item = new JSONObject().put("code", code.getString("code"));
				for (String key : new String[] {"settlePrice", "settleTime", "verifyTime"}) {
					if (code.has(key)) {
						item.put(key, code.get(key));
					}
				}
				list.put(item);
			}
		}
		return ok(list);
	}

	/** The orders of one shop (poiId), or those with a code verified between startTime and endTime. */
	private JSONObject orderList(String merchantId, Map<String, String> q) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : all("orders")) {
			JSONObject product = find("products", "productId", order.getString("productId"));
			if (!merchantId.equals(merchantOf(product))) {
				continue;
			}
			List<JSONObject> codes = codesOf(order);
			int verified = 0;
			boolean inRange = false;
			for (JSONObject code : codes) {
				if (code.has("verifyTime")) {
					verified++;
					long time = code.getLong("verifyTime");
					inRange |= q.containsKey("startTime") && time >= Long.parseLong(q.get("startTime"))
							&& time <= Long.parseLong(q.get("endTime"));
				}
			}
			if (q.containsKey("poiId") ? q.get("poiId").equals(product.getString("poiId")) : inRange) {
				JSONObject item = new JSONObject(order.toString());
				list.add(item.put("productName", product.getString("productName"))
						.put("quantity", codes.size()).put("verified", verified));
			}
		}
		return ok(new JSONArray(page(list, q)));
	}

	/** The merchant's shops, with sold and verified codes or with their comment threads. */
	private JSONObject poiList(String merchantId, Map<String, String> q, String base, boolean sales)
			throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject poi : all("pois")) {
			if (!merchantId.equals(poi.getString("merchantId"))) {
				continue;
			}
			JSONObject item = new JSONObject();
			for (String key : new String[] {"_id", "poiId", "name"}) {
				item.put(key, poi.get(key));
			}
			item.put("headImg", base + poi.getString("headImg"));
			String poiId = poi.getString("poiId");
			if (sales) {
				int sold = 0, verified = 0;
				for (JSONObject code : all("codes")) {
					if (poiId.equals(productOf(code).getString("poiId"))) {
						sold++;
						verified += code.has("verifyTime") ? 1 : 0;
					}
				}
				item.put("sold", sold).put("verified", verified).put("poiType", poi.get("poiType"));
			} else {
				int unReplied = 0;
				List<List<JSONObject>> threads = threadsOf(poiId);
				for (List<JSONObject> thread : threads) {
					boolean replied = false;
					for (JSONObject comment : thread) {
						replied |= "merchant".equals(comment.getString("role"));
					}
					unReplied += replied ? 0 : 1;
				}
				item.put("commentThreadCount", threads.size()).put("unReplyThreadCount", unReplied);
			}
			list.add(item);
		}
		return ok(new JSONArray(page(list, q)));
	}

	private JSONObject productThreads(String merchantId) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject product : all("products")) {
			if (merchantId.equals(merchantOf(product))) {
				String poiId = product.getString("poiId");
				list.put(new JSONObject().put("productName", product.getString("productName"))
						.put("poiId", poiId).put("commentThreadCount", threadsOf(poiId).size()));
			}
		}
		return ok(list);
	}

	/** A shop's threads, 10 a page: each a first comment and all the answers below it. */
	private JSONObject commentList(String merchantId, String poiId, int page) throws JSONException {
		JSONObject poi = find("pois", "poiId", poiId);
		if (poi == null || !merchantId.equals(poi.getString("merchantId"))) {
			return fail("门店不存在");
		}
		Map<String, String> paging = new HashMap<String, String>();
		paging.put("page", String.valueOf(page));
		paging.put("step", "10");
		JSONArray list = new JSONArray();
		for (List<JSONObject> thread : page(threadsOf(poiId), paging)) {
			list.put(new JSONObject().put("comments", new JSONArray(thread)));
		}
		return ok(list);
	}

	private JSONObject addComment(JSONObject merchant, String parentId, String content)
			throws JSONException {
		JSONObject parent = find("comments", "_id", parentId);
		if (parent == null || !merchant.getString("merchantId")
				.equals(find("pois", "poiId", parent.getString("poiId")).getString("merchantId"))) {
			return fail("评论不存在");
		}
		JSONObject comment = new JSONObject().put("_id", "c" + (++commentCount))
				.put("poiId", parent.getString("poiId")).put("avatar", merchant.getString("avatar"))
				.put("content", content).put("userName", merchant.getString("merchantName"))
				.put("userId", merchant.getString("merchantId")).put("parent", parentId)
				.put("createTime", System.currentTimeMillis()).put("role", "merchant");
		data.getJSONArray("comments").put(comment);
		return ok(null);
	}

	private List<List<JSONObject>> threadsOf(String poiId) throws JSONException {
		List<List<JSONObject>> threads = new ArrayList<List<JSONObject>>();
		for (JSONObject root : all("comments")) {
			if (poiId.equals(root.getString("poiId")) && root.getString("parent").isEmpty()) {
				// Answers stand after what they answer, so one pass gathers the whole thread.
				List<JSONObject> thread = new ArrayList<JSONObject>();
				Set<String> ids = new HashSet<String>();
				ids.add(root.getString("_id"));
				thread.add(root);
				for (JSONObject comment : all("comments")) {
					if (ids.contains(comment.getString("parent"))) {
						ids.add(comment.getString("_id"));
						thread.add(comment);
					}
				}
				threads.add(thread);
			}
		}
		return threads;
	}

	private List<JSONObject> codesOf(JSONObject order) throws JSONException {
		List<JSONObject> codes = new ArrayList<JSONObject>();
		for (JSONObject code : all("codes")) {
			if (code.getLong("serialNumber") == order.getLong("serialNumber")) {
				codes.add(code);
			}
		}
		return codes;
	}

	private JSONObject productOf(JSONObject code) throws JSONException {
		JSONObject order = find("orders", "serialNumber", code.get("serialNumber").toString());
		return find("products", "productId", order.getString("productId"));
	}

	private String merchantOf(JSONObject product) throws JSONException {
		return find("pois", "poiId", product.getString("poiId")).getString("merchantId");
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject record : all(table)) {
			if (record.has(key) && record.opt(key).toString().equals(value)) {
				return record;
			}
		}
		return null;
	}

	private List<JSONObject> all(String table) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(table);
		for (int i = 0; i < array.length(); i++) {
			records.add(array.optJSONObject(i));
		}
		return records;
	}

	private static <T> List<T> page(List<T> list, Map<String, String> q) {
		int step = Integer.parseInt(q.get("step"));
		int from = Math.min(list.size(), Integer.parseInt(q.get("page")) * step);
		return list.subList(from, Math.min(list.size(), from + step));
	}

	private static JSONObject ok(Object data) {
		return reply(0, "data", data);
	}

	private static JSONObject fail(String msg) {
		return reply(1, "msg", msg);
	}

	private static JSONObject reply(int status, String key, Object value) {
		try {
			return new JSONObject().put("status", status).put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
