/* Part of the replacement for the shop's backend (used by tests and the start command): small Gson-tree helpers.
 * The client mixes key casing and sends numbers as strings or the other way round, so every read here matches
 * keys case-insensitively and converts between strings, numbers and booleans. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class Json {

	private Json() {
	}

	/** The value under key (exact match first, then any casing), or null when absent or JSON null. */
	static JsonElement get(JsonObject o, String key) {
		if (o == null)
			return null;
		JsonElement e = o.get(key);
		if (e == null) {
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				if (en.getKey().equalsIgnoreCase(key)) {
					e = en.getValue();
					break;
				}
			}
		}
		return e == null || e.isJsonNull() ? null : e;
	}

	static String str(JsonObject o, String key) {
		return str(o, key, "");
	}

	static String str(JsonObject o, String key, String def) {
		JsonElement e = get(o, key);
		if (e == null)
			return def;
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			if (p.isNumber()) {
				double d = p.getAsDouble();
				// 12.0 -> "12", so numeric ids compare equal to string ids
				if (d == Math.rint(d) && Math.abs(d) < 1e15)
					return Long.toString((long) d);
			}
			return p.getAsString();
		}
		return e.toString();
	}

	static double num(JsonObject o, String key, double def) {
		String s = str(o, key, null);
		if (s == null || s.trim().isEmpty())
			return def;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	static int integer(JsonObject o, String key, int def) {
		return (int) num(o, key, def);
	}

	static boolean bool(JsonObject o, String key) {
		String s = str(o, key, "").trim();
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = get(o, key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** A new object holding copies of the given keys of src (under the given spelling), skipping absent ones. */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			JsonElement e = get(src, k);
			if (e != null)
				out.add(k, e.deepCopy());
		}
		return out;
	}

	/** Rounds money to cents so sums of doubles print cleanly. */
	static double money(double v) {
		return Math.round(v * 100.0) / 100.0;
	}
}
