/* Replacement for the shop's backend, used by the tests and the start command (not part of the app).
 * An HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy: the app posts to its own host names
 * (*.mall-app.example, *.shopapp.example, image hosts ...) and this server answers by the URI's path alone.
 * API calls get the envelope {"Success","Code","Message","Data"[,"HostDate"]} with HTTP 200
 * (see shared/notes/server-api.md §1); any other GET gets a small generated PNG (image hosts).
 * All data lives in memory, seeded from /shopserver/shop-data.json. Endpoints are registered in a
 * path -> handler table by the modules listed in MODULES (one class per area). */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class ShopServer {

	/** One endpoint: returns the envelope's Data (a JsonElement, a Gson-serialisable object, or null), or a Raw reply. */
	public interface Route {
		Object handle(Call call) throws Fail;
	}

	/** A refused call: answered as Success:false with this Code and Message (still HTTP 200). */
	public static final class Fail extends Exception {
		final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply sent as is instead of the envelope (content type + bytes). */
	public static final class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** The endpoint modules; a later area adds its class here (each has static register(ShopServer)). */
	private static final List<Consumer<ShopServer>> MODULES = List.of(StartApi::register, AccountApi::register,
			SearchApi::register, ShopApi::register, MineApi::register, OrderApi::register, LimitApi::register);

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final Map<String, Route> routes = new HashMap<>();
	/** Paths that carry passwords or SMS codes: refused unless they came through the HTTPS tunnel. */
	private final java.util.Set<String> tlsOnly = new java.util.HashSet<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<>());
	final ShopData data;
	private final HttpServer http;
	private final ExecutorService pool;
	private java.io.Closeable httpsProxy;

	private ShopServer(int port) throws IOException {
		data = ShopData.load();
		for (Consumer<ShopServer> m : MODULES)
			m.accept(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::exchange);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on a free port of 127.0.0.1. */
	public static ShopServer start() {
		return start(0);
	}

	/** Starts on the given port of 127.0.0.1 (0 = any free port). */
	public static ShopServer start(int port) {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("shop server cannot start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Sends every plain-HTTP request of this JVM through this server (nothing bypasses it). */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	/**
	 * Sends the HTTPS requests of this JVM through this server too (MineApi's TLS tunnel: the account calls, the app's
	 * update files): to the hosts given, or to any host when none is given. Replaces a tunnel started before.
	 */
	public void useAsHttpsProxy(String... hosts) {
		stopHttpsProxy();
		httpsProxy = MineApi.httpsProxy(port(), hosts);
	}

	public void stop() {
		stopHttpsProxy();
		http.stop(0);
		pool.shutdownNow();
	}

	private void stopHttpsProxy() {
		if (httpsProxy != null) {
			try {
				httpsProxy.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Registers (or replaces) the handler of a path; paths match case-insensitively, on any host. */
	public void route(String path, Route handler) {
		routes.put(path.toLowerCase(), handler);
	}

	/** Registers the handler of a path that is answered over HTTPS only. */
	public void routeTls(String path, Route handler) {
		route(path, handler);
		tlsOnly.add(path.toLowerCase());
	}

	/** The verification code last "sent" by SMS for that phone and action (e.g. "100001601"), or null. */
	public String lastCode(String phone, String action) {
		synchronized (data) {
			return data.lastCode(phone, action);
		}
	}

	/** The paths received so far, in order (API calls and image requests alike). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- transport

	private void exchange(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			requests.add(path);
			byte[] in = ex.getRequestBody().readAllBytes();
			String key = path.toLowerCase();
			Route route = routes.get(key);
			Object reply;
			if (route != null && tlsOnly.contains(key) && !MineApi.TUNNEL_PORTS.contains(ex.getRemoteAddress().getPort()))
				reply = envelope(false, "400", "请使用 HTTPS: " + path, null, false);
			else if (route != null)
				reply = call(route, path, new String(in, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("_AppContext"));
			else if (ex.getRequestMethod().equalsIgnoreCase("GET"))
				reply = new Raw("image/png", image(path.substring(1), uri.getRawQuery()));
			else
				reply = envelope(false, "404", "接口不存在: " + path, null, false);
			Raw raw = reply instanceof Raw ? (Raw) reply
					: new Raw("application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(200, raw.body.length == 0 ? -1 : raw.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(raw.body);
			}
		} catch (RuntimeException | Error e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Object call(Route route, String path, String text, String appContext) {
		JsonObject ctx = parseObject(appContext);
		Call c = new Call(data, path, body(text), ctx == null ? new JsonObject() : ctx, text);
		try {
			Object result;
			synchronized (data) {
				result = route.handle(c);
			}
			if (result instanceof Raw)
				return result;
			JsonElement d = result == null ? JsonNull.INSTANCE : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
			return envelope(true, "", "", d, c.hostDate);
		} catch (Fail f) {
			return envelope(false, f.code, f.getMessage(), null, false);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return envelope(false, "500", "服务器内部错误", null, false);
		}
	}

	private static JsonObject envelope(boolean ok, String code, String message, JsonElement d, boolean hostDate) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", ok);
		o.addProperty("Code", code);
		o.addProperty("Message", message);
		o.add("Data", d == null ? JsonNull.INSTANCE : d);
		if (hostDate)
			o.addProperty("HostDate", ShopData.now());
		return o;
	}

	/** The request body as an object: JSON object (a lone "Request" object unwrapped), else form fields, else {} (multipart: {}, see Call.text). */
	static JsonObject body(String text) {
		JsonObject o = parseObject(text);
		if (o == null && text != null && text.contains("=") && !text.trim().startsWith("{") && !text.startsWith("--")) {
			o = new JsonObject();
			for (String pair : text.trim().split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					o.addProperty(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		if (o == null)
			return new JsonObject();
		if (o.size() == 1) {
			String k = o.keySet().iterator().next();
			if (k.equalsIgnoreCase("Request") && o.get(k).isJsonObject())
				return o.get(k).getAsJsonObject();
		}
		return o;
	}

	/** Parses a JSON object (also one double-encoded as a JSON string; a bare array becomes {Request:[...]}); null for anything else. */
	private static JsonObject parseObject(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().trim().startsWith("{"))
				e = JsonParser.parseString(e.getAsString());
			if (e.isJsonArray()) {
				JsonObject o = new JsonObject();
				o.add("Request", e);
				return o;
			}
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException ex) {
			return null;
		}
	}

	// ---- images

	/** A solid-colour PNG for an image key (colour derived from the key; size from w/h, default 100). */
	private byte[] image(String key, String query) throws IOException {
		int w = 0, h = 0;
		if (query != null) {
			for (String p : query.split("&")) {
				if (p.startsWith("w="))
					w = parseSize(p.substring(2));
				else if (p.startsWith("h="))
					h = parseSize(p.substring(2));
			}
		}
		if (w == 0)
			w = h == 0 ? 100 : h;
		if (h == 0)
			h = w;
		String cacheKey = key + "?" + w + "x" + h;
		byte[] png = images.get(cacheKey);
		if (png != null)
			return png;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		images.put(cacheKey, png);
		return png;
	}

	private static int parseSize(String s) {
		try {
			return Math.max(1, Math.min(1024, Integer.parseInt(s.trim())));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
