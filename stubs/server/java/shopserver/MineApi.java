/* Part of the replacement for the shop's backend (used by tests and the start command): addresses, messages, wallet,
 * feedback and the app update files. The app fetches the update files over HTTPS (app.example,
 * app.shop-download.example); Tunnel lets this server answer them through the JVM's https.proxyHost setting. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

final class MineApi {

	static final int DELIVER = 100001801;
	static final int SELF_PICKUP = 100001802;

	private MineApi() {
	}

	static void register(ShopServer s) {
		String cc = "/Customer/CustomerVirtualImp/";
		s.route(cc + "GetAddressList", MineApi::addressList);
		s.route(cc + "DeleteAddressInfo", MineApi::deleteAddress);
		s.route(cc + "CreateAddressInfo", MineApi::createAddress);
		s.route(cc + "GetUserWallet", MineApi::wallet);
		s.route(cc + "GetWalletUsable", MineApi::walletUsable);
		String mc = "/Message/MessageVirtualImp/";
		s.route(mc + "GetMessageList", MineApi::messageList);
		s.route(mc + "DeleteMessage", MineApi::deleteMessage);
		s.route(mc + "ReadMessage", MineApi::readMessage);
		s.route("/Basics/SystemVirtualImp/feedback", MineApi::feedback);
		for (JsonElement e : s.data.list("Messages"))
			if (Json.get(e.getAsJsonObject(), "Updated") == null)
				e.getAsJsonObject().addProperty("Updated", ShopData.now());
		for (JsonElement e : s.data.list("AppReleases")) {
			JsonObject r = e.getAsJsonObject();
			String app = Json.str(r, "App");
			s.route("/android/" + app + "/latest.xml", c -> latest(c, app));
			s.route(Json.str(r, "Download"), c -> apk(r));
		}
	}

	// ---- addresses: "Addresses" entries {AddressInfoId,UserId,Name,Phone,ProvinceCode,CityCode,AreaCode,Address,Lat,Lng,IsDefault,DeliverType}

	/**
	 * The user's addresses, the default one first: [{AddressInfoId,Name,Phone,ProvinceCode,ProvinceName,CityCode,CityName,
	 * AreaCode,AreaName,Address,Lat,Lng,IsDefault,DeliverType,DeliverTypeName}]; names come from the area tree.
	 */
	static Object addressList(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		JsonArray out = new JsonArray();
		for (boolean defaults : new boolean[] { true, false }) {
			for (JsonElement e : c.data.list("Addresses")) {
				JsonObject a = e.getAsJsonObject();
				if (!userId.equals(Json.str(a, "UserId")) || Json.bool(a, "IsDefault") != defaults)
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("AddressInfoId", Json.integer(a, "AddressInfoId", 0));
				o.addProperty("Name", Json.str(a, "Name"));
				o.addProperty("Phone", Json.str(a, "Phone"));
				for (String level : new String[] { "Province", "City", "Area" }) {
					String code = Json.str(a, level + "Code");
					o.addProperty(level + "Code", code);
					o.addProperty(level + "Name", areaName(c.data.list("Areas"), code));
				}
				o.addProperty("Address", Json.str(a, "Address"));
				o.addProperty("Lat", Json.num(a, "Lat", 0));
				o.addProperty("Lng", Json.num(a, "Lng", 0));
				o.addProperty("IsDefault", defaults);
				int type = Json.integer(a, "DeliverType", DELIVER);
				o.addProperty("DeliverType", type);
				o.addProperty("DeliverTypeName", deliverTypeName(c, type));
				out.add(o);
			}
		}
		return out;
	}

	/** {AddressId}: deletes one of the user's addresses; Data null. */
	static Object deleteAddress(Call c) throws ShopServer.Fail {
		JsonObject a = ownAddress(c, c.str("AddressId"));
		ShopData.removeIf(c.data.list("Addresses"), o -> o == a);
		return null;
	}

	/**
	 * {AddressInfoId (0 = new),Name,Phone,ProvinceCode,CityCode,AreaCode,Address,Lng,Lat,IsDefault,DeliverType}: adds or
	 * updates an address of the user and answers its AddressInfoId. A delivery address needs an area (province, city
	 * and district that belong together) and a detail address; a self-pickup one sends the codes "0". A new default
	 * address takes the mark from the others.
	 */
	static Object createAddress(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		String name = c.str("Name");
		if (name.isEmpty())
			throw new ShopServer.Fail("400", "请填写收货人");
		if (!c.str("Phone").matches("1\\d{10}"))
			throw new ShopServer.Fail("400", "手机号码格式不正确");
		int type = c.integer("DeliverType", 0);
		if (type != DELIVER && type != SELF_PICKUP)
			throw new ShopServer.Fail("400", "配送方式不正确");
		if (type == DELIVER) {
			JsonObject province = areaChild(c.data.list("Areas"), c.str("ProvinceCode"));
			JsonObject city = province == null ? null : areaChild(Json.arr(province, "Children"), c.str("CityCode"));
			if (city == null || areaChild(Json.arr(city, "Children"), c.str("AreaCode")) == null)
				throw new ShopServer.Fail("400", "请选择所在地区");
			if (c.str("Address").isEmpty())
				throw new ShopServer.Fail("400", "请填写详细地址");
		}
		int id = c.integer("AddressInfoId", 0);
		JsonObject a;
		if (id > 0) {
			a = ownAddress(c, Integer.toString(id));
		} else {
			a = new JsonObject();
			a.addProperty("AddressInfoId", Integer.parseInt(c.data.nextId("Addresses", "AddressInfoId")));
			a.addProperty("UserId", userId);
			c.data.list("Addresses").add(a);
		}
		boolean isDefault = c.flag("IsDefault");
		if (isDefault) {
			for (JsonElement e : c.data.list("Addresses"))
				if (userId.equals(Json.str(e.getAsJsonObject(), "UserId")))
					e.getAsJsonObject().addProperty("IsDefault", false);
		}
		a.addProperty("Name", name);
		a.addProperty("Phone", c.str("Phone"));
		for (String key : new String[] { "ProvinceCode", "CityCode", "AreaCode" })
			a.addProperty(key, type == DELIVER ? c.str(key) : "0");
		a.addProperty("Address", c.str("Address"));
		a.addProperty("Lat", c.number("Lat", 0));
		a.addProperty("Lng", c.number("Lng", 0));
		a.addProperty("IsDefault", isDefault);
		a.addProperty("DeliverType", type);
		return Json.integer(a, "AddressInfoId", 0);
	}

	private static JsonObject ownAddress(Call c, String id) throws ShopServer.Fail {
		JsonObject a = c.data.find("Addresses", "AddressInfoId", id);
		if (a == null || !Json.str(c.user(), "UserId").equals(Json.str(a, "UserId")))
			throw new ShopServer.Fail("404", "地址不存在");
		return a;
	}

	/** The area of that Id among the given nodes, or null. */
	private static JsonObject areaChild(JsonArray nodes, String id) {
		for (JsonElement e : nodes)
			if (!id.isEmpty() && id.equals(Json.str(e.getAsJsonObject(), "Id")))
				return e.getAsJsonObject();
		return null;
	}

	/** The Text of the area of that Id anywhere in the tree, "" when none. */
	private static String areaName(JsonArray nodes, String id) {
		JsonObject a = areaChild(nodes, id);
		if (a != null)
			return Json.str(a, "Text");
		for (JsonElement e : nodes) {
			String name = areaName(Json.arr(e.getAsJsonObject(), "Children"), id);
			if (!name.isEmpty())
				return name;
		}
		return "";
	}

	private static String deliverTypeName(Call c, int type) {
		JsonObject en = c.data.find("Enums", "Key", "Bproject.Bproject.DeliverTypeEnum");
		for (JsonElement e : Json.arr(en, "Items"))
			if (Integer.toString(type).equals(Json.str(e.getAsJsonObject(), "Value")))
				return Json.str(e.getAsJsonObject(), "Text");
		return "";
	}

	// ---- wallet: the user's Bonus and "CashCoupons" entries {CashCouponId,UserId,ShopId (0 = any shop),Price,ConditionPrice,StartTime,EndTime}

	/** {Bonus} of the signed-in user (red packets). */
	static Object wallet(Call c) throws ShopServer.Fail {
		JsonObject o = new JsonObject();
		o.addProperty("Bonus", Json.money(Json.num(c.user(), "Bonus", 0)));
		return o;
	}

	/** {ShopId}: {Bonus,CashCouponList:[{CashCouponId,ConditionPrice,Price}]}, the user's coupons valid now for that shop. */
	static Object walletUsable(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String now = ShopData.now();
		JsonArray coupons = new JsonArray();
		for (JsonElement e : c.data.list("CashCoupons")) {
			JsonObject k = e.getAsJsonObject();
			String shop = Json.str(k, "ShopId");
			if (Json.str(user, "UserId").equals(Json.str(k, "UserId")) && (shop.equals("0") || shop.equals(c.str("ShopId")))
					&& now.compareTo(Json.str(k, "StartTime")) >= 0 && now.compareTo(Json.str(k, "EndTime")) <= 0)
				coupons.add(Json.pick(k, "CashCouponId", "ConditionPrice", "Price"));
		}
		JsonObject o = new JsonObject();
		o.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0)));
		o.add("CashCouponList", coupons);
		return o;
	}

	// ---- messages: "Messages" entries (UserId = to that user, none = to every user); per-user marks ReadBy / DeletedBy
	// for messages to every user; Updated = last change (the time the store was loaded when never changed)

	/**
	 * {Size,Index,LastUpdateTime}: the user's messages changed after LastUpdateTime, oldest change first, from offset Index:
	 * [{MessageId,Title,Content,SendTime,SenderName,IsRead}] + HostDate.
	 */
	static Object messageList(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		String since = c.str("LastUpdateTime");
		java.util.List<JsonObject> found = new java.util.ArrayList<>();
		for (JsonElement e : c.data.list("Messages")) {
			JsonObject m = e.getAsJsonObject();
			if (mine(m, userId) && Json.str(m, "Updated").compareTo(since) > 0)
				found.add(m);
		}
		found.sort(java.util.Comparator.comparing((JsonObject m) -> Json.str(m, "Updated"))
				.thenComparing(m -> Json.str(m, "SendTime")));
		JsonArray out = new JsonArray();
		int from = Math.max(0, c.integer("Index", 0));
		int size = Math.max(0, c.integer("Size", 10));
		for (int i = from; i < found.size() && i < (long) from + size; i++) {
			JsonObject m = found.get(i);
			JsonObject o = Json.pick(m, "MessageId", "Title", "Content", "SendTime", "SenderName");
			o.addProperty("IsRead", Json.bool(m, "IsRead") || marked(m, "ReadBy", userId));
			out.add(o);
		}
		c.withHostDate();
		return out;
	}

	/** {MessageIds:[id]}: the user's messages are deleted (for a message to every user, for this user only); Data null. */
	static Object deleteMessage(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		for (JsonElement id : c.array("MessageIds")) {
			JsonObject m = ownMessage(c, userId, id.getAsString());
			if (Json.str(m, "UserId").isEmpty())
				mark(m, "DeletedBy", userId);
			else
				ShopData.removeIf(c.data.list("Messages"), o -> o == m);
		}
		return null;
	}

	/** {MessageId}: marks one of the user's messages read; Data null. */
	static Object readMessage(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		JsonObject m = ownMessage(c, userId, c.str("MessageId"));
		if (Json.str(m, "UserId").isEmpty())
			mark(m, "ReadBy", userId);
		else
			m.addProperty("IsRead", true);
		m.addProperty("Updated", ShopData.now());
		return null;
	}

	private static JsonObject ownMessage(Call c, String userId, String id) throws ShopServer.Fail {
		JsonObject m = c.data.find("Messages", "MessageId", id);
		if (m == null || !mine(m, userId))
			throw new ShopServer.Fail("404", "消息不存在");
		return m;
	}

	private static boolean mine(JsonObject m, String userId) {
		String to = Json.str(m, "UserId");
		return (to.isEmpty() || to.equals(userId)) && !marked(m, "DeletedBy", userId);
	}

	private static boolean marked(JsonObject m, String list, String userId) {
		for (JsonElement e : Json.arr(m, list))
			if (userId.equals(e.getAsString()))
				return true;
		return false;
	}

	private static void mark(JsonObject m, String list, String userId) {
		if (!marked(m, list, userId)) {
			JsonArray a = Json.arr(m, list);
			a.add(userId);
			m.add(list, a);
		}
	}

	// ---- feedback

	/** {Title,PictureList,UserType,Content}: keeps the feedback (with the user when signed in); an empty text is refused. Data true. */
	static Object feedback(Call c) throws ShopServer.Fail {
		String content = c.str("Content");
		if (content.isEmpty())
			throw new ShopServer.Fail("400", "请输入反馈内容");
		JsonObject f = Json.pick(c.body, "Title", "PictureList", "UserType", "Content");
		String token = Json.str(c.context, "_Tk");
		f.addProperty("UserId", token.isEmpty() || c.data.tokenOwner(token) == null ? "" : c.data.tokenOwner(token));
		f.addProperty("Time", ShopData.now());
		c.data.list("Feedback").add(f);
		return true;
	}

	// ---- app update files: "AppReleases" entries {App,VersionCode,VersionName,Update,Download}

	/** latest.xml of one app: its release with the highest VersionCode. */
	static Object latest(Call c, String app) throws ShopServer.Fail {
		JsonObject best = null;
		for (JsonElement e : c.data.list("AppReleases")) {
			JsonObject r = e.getAsJsonObject();
			if (app.equals(Json.str(r, "App")) && (best == null || Json.integer(r, "VersionCode", 0) > Json.integer(best, "VersionCode", 0)))
				best = r;
		}
		if (best == null)
			throw new ShopServer.Fail("404", "没有可用的版本");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<latest>\n");
		String[][] tags = { { "version-code", "VersionCode" }, { "version-name", "VersionName" }, { "version-update", "Update" },
				{ "version-download", "Download" } };
		for (String[] t : tags)
			xml.append("  <").append(t[0]).append('>').append(escape(Json.str(best, t[1]))).append("</").append(t[0]).append(">\n");
		return new ShopServer.Raw("text/xml; charset=utf-8", xml.append("</latest>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The release's package: a zip holding release.txt (app, version name and code). */
	static Object apk(JsonObject release) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write((Json.str(release, "App") + " " + Json.str(release, "VersionName") + " (" + Json.str(release, "VersionCode") + ")\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new ShopServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
	}

	// ---- HTTPS: a CONNECT proxy whose tunnels end in TLS here and go on as plain HTTP to the server

	private static KeyStore keys;
	private static final char[] PASSWORD = "shopserver".toCharArray();

	/** The local ports of the tunnels' connections to the server: what comes from them came over TLS. */
	static final java.util.Set<Integer> TUNNEL_PORTS = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** A self-signed key for the update and account hosts, made once per JVM with the JDK's keytool. */
	private static synchronized KeyStore keys() throws Exception {
		if (keys == null) {
			File file = File.createTempFile("shopserver", ".p12");
			file.delete();
			file.deleteOnExit();
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
					"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-alias", "shopserver",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=app.example",
					"-ext", "SAN=dns:app.example,dns:app.shop-download.example,dns:cc.shopapp.example").redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0)
				throw new IOException("keytool failed: " + out);
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				ks.load(in, PASSWORD);
			}
			keys = ks;
		}
		return keys;
	}

	/**
	 * Starts the tunnel for the server on httpPort and makes it this JVM's HTTPS proxy; HTTPS connections of this JVM
	 * trust its key. Closing it restores both settings. With hosts given, a tunnel to any other host is refused.
	 */
	static Closeable httpsProxy(int httpPort, String... hosts) {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys(), PASSWORD);
			SSLContext server = SSLContext.getInstance("TLS");
			server.init(kmf.getKeyManagers(), null, null);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys());
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			Tunnel t = new Tunnel(server, httpPort, java.util.Set.of(hosts));
			HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", Integer.toString(t.socket.getLocalPort()));
			return t;
		} catch (Exception e) {
			throw new IllegalStateException("https proxy cannot start", e);
		}
	}

	private static final class Tunnel implements Closeable {
		final ServerSocket socket;
		final SSLContext tls;
		final int httpPort;
		final java.util.Set<String> hosts;
		final javax.net.ssl.SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();

		Tunnel(SSLContext tls, int httpPort, java.util.Set<String> hosts) throws IOException {
			this.tls = tls;
			this.httpPort = httpPort;
			this.hosts = hosts;
			socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (!socket.isClosed()) {
					try {
						Socket s = socket.accept();
						daemon(() -> serve(s));
					} catch (IOException e) {
						// closed
					}
				}
			});
		}

		/** "CONNECT host:port" → 200, then TLS as that host, piped to the plain HTTP server. */
		private void serve(Socket raw) {
			try (Socket in = raw) {
				String head = readHead(in.getInputStream());
				String[] line = head.split("\r\n", 2)[0].split(" ");
				OutputStream out = in.getOutputStream();
				if (line.length < 2 || !line[0].equals("CONNECT")) {
					out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					return;
				}
				String host = line[1].replaceFirst(":\\d+$", "");
				if (!hosts.isEmpty() && !hosts.contains(host)) {
					out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					return;
				}
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(in, host, in.getPort(), true);
						Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					TUNNEL_PORTS.add(http.getLocalPort());
					daemon(() -> pipe(ssl, http));
					pipe(http, ssl);
					TUNNEL_PORTS.remove(http.getLocalPort());
				}
			} catch (IOException e) {
				// the client went away
			}
		}

		private static String readHead(InputStream in) throws IOException {
			StringBuilder sb = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				sb.append((char) b);
				if (sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n"))
					break;
			}
			return sb.toString();
		}

		private static void pipe(Socket from, Socket to) {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// either side closed
			} finally {
				try {
					to.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		private static void daemon(Runnable r) {
			Thread t = new Thread(r, "shopserver-https");
			t.setDaemon(true);
			t.start();
		}

		@Override
		public void close() throws IOException {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
			socket.close();
		}
	}
}
