// Stand-in for the shop's own server (every URL in config/Config.java), which cannot be had. It
// listens on 127.0.0.1 and answers the app's /api/ calls and /img/ pictures from stubs/server's
// data file and pictures. The unchanged app reaches it through the JVM's http.proxyHost and
// http.proxyPort, which start() points at it.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
	private static final File DIR = new File("stubs/server");
	private final JSONObject data;
	private final HttpServer server;
	private final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	public ShopServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "shop.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts listening on a free port and sends every http:// request of this JVM to it. */
	public ShopServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** What fun_share and weixin_share received, one "path?form" line each. */
	public List<String> records() {
		return new ArrayList<String>(records);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				File f = new File(DIR, "img/" + new File(path).getName());
				send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], "image/png");
				return;
			}
			Map<String, String> form = form(ex.getRequestBody());
			Object answer = answer(path, form);
			if (answer == null) {
				send(ex, 404, new byte[0], "text/plain");
			} else {
				send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	private Object answer(String path, Map<String, String> form) throws JSONException {
		switch (path) {
		case "/api/get_android_version":
			return wrap(data.getJSONObject("version"));
		case "/api/get_menu":
			return wrap(data.getJSONArray("menu"));
		case "/api/get_slide":
			return wrap(data.getJSONArray("slides"));
		case "/api/get_startup":
			return wrap(data.getJSONArray("startup"));
		case "/api/item_discount":
			return wrap(page(discounts(form), form, "id", "yprice", "xprice", "baoyou", "url", "pic", "title", "mgl"));
		case "/api/item_share":
			return wrap(page(shares("2".equals(form.get("order")) ? "hot" : "sharetime"), form,
					"id", "url", "title", "sharetime", "shareuser", "yprice", "xprice", "pic"));
		case "/api/item_detail":
			return wrap(detail(form.get("id")));
		case "/api/user_sns":
			JSONArray sns = new JSONArray();
			JSONObject user = user(form.get("userid"));
			for (int i = 0; user != null && i < user.getJSONArray("sns").length(); i++) {
				sns.put(new JSONObject().put(String.valueOf(i + 1), user.getJSONArray("sns").getInt(i)));
			}
			return wrap(sns);
		case "/api/user_login_third":
			return wrap(pick(data.getJSONArray("users").getJSONObject(0), "userid", "pic", "username", "lastlogin", "point", "exp", "demo", "gender"));
		case "/api/fun_share":
		case "/api/weixin_share":
			String line = path + "?" + form;
			records.add(line);
			System.out.println("shop server recorded " + line);
			return new JSONObject().put("result", true).put("data", new JSONObject().put("count", records.size()));
		default:
			return null;
		}
	}

	/** Items of the category (cid) and the type and sub_type, where each is given and not 0. */
	private List<JSONObject> discounts(Map<String, String> form) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			if (matches(it, "cid", form.get("cid")) && matches(it, "type", form.get("type")) && matches(it, "sub_type", form.get("sub_type"))) {
				list.add(it);
			}
		}
		return list;
	}

	private static boolean matches(JSONObject item, String key, String wanted) throws JSONException {
		return wanted == null || wanted.equals("0") || wanted.equals("null") || wanted.equals(item.getString(key));
	}

	/** Shared items, the largest value of key first. */
	private List<JSONObject> shares(final String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray shares = data.getJSONArray("shares");
		for (int i = 0; i < shares.length(); i++) {
			list.add(shares.getJSONObject(i));
		}
		list.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return list;
	}

	/** Page "page" (from 1) of "pagesize" entries; past the end, an empty array. */
	private static JSONArray page(List<JSONObject> list, Map<String, String> form, String... keys) throws JSONException {
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		int size = Integer.parseInt(form.getOrDefault("pagesize", "10"));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
			out.put(pick(list.get(i), keys));
		}
		return out;
	}

	/** The item or shared item with this id, with every field ItemDetail reads. */
	private JSONObject detail(String id) throws JSONException {
		for (String list : new String[] { "items", "shares" }) {
			JSONArray a = data.getJSONArray(list);
			for (int i = 0; i < a.length(); i++) {
				JSONObject it = a.getJSONObject(i);
				if (it.getString("id").equals(id)) {
					JSONObject d = pick(it, "id", "url", "title", "yprice", "xprice", "pic", "content");
					boolean share = list.equals("shares");
					d.put("itemtype", share ? 0 : 2).put("baoyou", it.optInt("baoyou"));
					d.put("sharetime", it.optString("sharetime", "0")).put("shareuser", it.optString("shareuser"));
					return d.put("shareuserpic", it.optString("shareuserpic"));
				}
			}
		}
		return new JSONObject();
	}

	private JSONObject user(String userid) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (String.valueOf(users.getJSONObject(i).getInt("userid")).equals(userid)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, from.get(k));
		}
		return out;
	}

	private static JSONObject wrap(Object value) throws JSONException {
		return new JSONObject().put("data", value);
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		Map<String, String> form = new TreeMap<String, String>();
		for (String pair : bos.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
