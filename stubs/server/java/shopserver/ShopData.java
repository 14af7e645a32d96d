/* Part of the replacement for the shop's backend (used by tests and the start command): the in-memory store.
 * It is seeded from /shopserver/shop-data.json on the class path (plus each area's data-*.json) and changed only in memory; it also keeps
 * the sessions (token -> user), the verification codes the stand-in SMS gateway "sent", and per-user
 * delivery marks. Callers hold the ShopServer's lock, so nothing here synchronises by itself. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ShopData {

	static final String RESOURCE = "/shopserver/shop-data.json";

	/** The whole seeded data set (lists by name, see shop-data.json); handlers change it in place. */
	final JsonObject root;

	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Set<String>> delivered = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	ShopData(JsonObject root) {
		this.root = root;
	}

	static ShopData load() {
		try (InputStream in = ShopData.class.getResourceAsStream(RESOURCE)) {
			if (in == null)
				throw new IllegalStateException(RESOURCE + " is not on the class path");
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (String part : PARTS)
				merge(root, "/shopserver/data-" + part + ".json");
			return new ShopData(root);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
	}

	/** Each area's own seed file, where it has one: its lists are added to the lists of the same name. */
	private static final String[] PARTS = {"search", "shop", "mine", "order", "limit"};

	private static void merge(JsonObject root, String resource) throws IOException {
		try (InputStream in = ShopData.class.getResourceAsStream(resource)) {
			if (in == null)
				return;
			JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				if (e.getValue().isJsonArray() && root.has(e.getKey()) && root.get(e.getKey()).isJsonArray())
					root.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				else
					root.add(e.getKey(), e.getValue());
			}
		}
	}

	/** The top-level list of that name (created empty when the data file has none). */
	JsonArray list(String name) {
		JsonArray a = Json.arr(root, name);
		if (Json.get(root, name) == null)
			root.add(name, a);
		return a;
	}

	/** The first object of the list whose idKey equals id (numbers and strings compare alike), or null. */
	JsonObject find(String listName, String idKey, String id) {
		if (id == null || id.isEmpty())
			return null;
		for (JsonElement e : list(listName)) {
			if (e.isJsonObject() && id.equals(Json.str(e.getAsJsonObject(), idKey)))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** One more than the largest numeric idKey in the list, as a string. */
	String nextId(String listName, String idKey) {
		long max = 0;
		for (JsonElement e : list(listName)) {
			if (e.isJsonObject())
				max = Math.max(max, (long) Json.num(e.getAsJsonObject(), idKey, 0));
		}
		return Long.toString(max + 1);
	}

	JsonObject userById(String id) {
		return find("Users", "UserId", id);
	}

	JsonObject userByPhone(String phone) {
		return find("Users", "Phone", phone);
	}

	JsonObject shop(String shopId) {
		return find("Shops", "ShopId", shopId);
	}

	JsonObject goods(String goodsId) {
		return find("Goods", "GoodsId", goodsId);
	}

	// ---- sessions

	String issueToken(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	void revokeTokens(String userId) {
		tokens.values().removeIf(userId::equals);
	}

	String tokenOwner(String token) {
		return tokens.get(token);
	}

	// ---- stand-in SMS gateway

	/** Makes a new 6-digit code for (phone, action), replacing any earlier one, and keeps it. */
	String sendCode(String phone, String action) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + action, code);
		System.out.println("[shopserver] SMS to " + phone + " (" + action + "): " + code);
		return code;
	}

	String lastCode(String phone, String action) {
		return codes.get(phone + "|" + action);
	}

	/** True when code is the one last sent for (phone, action). */
	boolean codeMatches(String phone, String action, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(phone + "|" + action));
	}

	/** Like codeMatches, and a matching code is used up. */
	boolean useCode(String phone, String action, String code) {
		if (!codeMatches(phone, action, code))
			return false;
		codes.remove(phone + "|" + action);
		return true;
	}

	// ---- per-user delivery marks (a message handed out once by GetUnReadMessageList)

	Set<String> delivered(String userId) {
		return delivered.computeIfAbsent(userId, k -> new HashSet<>());
	}

	// ---- misc

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void removeIf(JsonArray a, java.util.function.Predicate<JsonObject> p) {
		for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
			JsonElement e = it.next();
			if (e.isJsonObject() && p.test(e.getAsJsonObject()))
				it.remove();
		}
	}
}
