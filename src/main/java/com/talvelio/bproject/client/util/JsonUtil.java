/*
 * Turns org.json text into plain Java maps and lists, and keeps a per-user map search history in
 * app preferences. jsonToMap and jsonToList check the kind of the top-level value, then toMap and
 * convert walk the tree, turning JSON null into null and nested objects and arrays into JsonMap
 * and JsonList, whose toString calls write to rebuild JSON text. addMapSearchHistory reads the
 * saved list through Gson, updates it and writes it back.
 */
package com.talvelio.bproject.client.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talvelio.bproject.client.bean.AddressInfo;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 文本转 Map / List，及地图搜索历史的保存。
 *
 * 值的类型：整数为 Integer（超出 int 范围为 Long），小数为 Double，布尔值为 Boolean，字符串为 String，
 * JSON null 为 null；嵌套的对象为 Map、数组为 List，二者的 toString() 都是它们的 JSON 文本，
 * 所以 jsonToList(map.get("GoodsList").toString()) 可以再次解析。对象的键保持原顺序。
 */
public class JsonUtil {

	private static final String TAG = LogUtil.makeLogTag("BProject.client", JsonUtil.class);

	/** 地图搜索历史的保存键后缀，前面加用户 id。 */
	private static final String MAP_SEARCH_ADDRESS = "MAP_SEARCH_ADDRESS";
	/** 地图搜索历史最多保存的条数。 */
	private static final int MAX_HISTORY = 10;

	private JsonUtil() {
	}

	/**
	 * JSON 对象文本转 Map。文本为空、不是对象或无法解析时为空 Map。
	 */
	public static Map<String, Object> jsonToMap(String json) {
		if (json == null) {
			return new JsonMap();
		}
		try {
			// nextValue reads only the first value, so array or number text gives an empty map
			// here instead of an exception.
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				return toMap((JSONObject) value);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "jsonToMap: " + e);
		}
		return new JsonMap();
	}

	/**
	 * JSON 数组文本（元素为对象）转 List；不是对象的元素跳过。文本为空、不是数组或无法解析时为空 List。
	 */
	public static List<Map<String, Object>> jsonToList(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (json == null) {
			return list;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					// opt does not throw; nulls, numbers and nested arrays inside the array fail
					// the instanceof test and are skipped.
					Object item = array.opt(i);
					if (item instanceof JSONObject) {
						list.add(toMap((JSONObject) item));
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "jsonToList: " + e);
		}
		return list;
	}

	/**
	 * 地图搜索历史（按用户保存，键为 用户id + "MAP_SEARCH_ADDRESS"）。
	 *
	 * @param addressInfo 要加入的一项：放在最前，已有的相同项（关键字、城市、地址都相同）移除，最多保留 10 项；
	 *                    null 时只读取
	 * @return 当前的历史列表（最新的在前）
	 */
	public static List<AddressInfo> addMapSearchHistory(AddressInfo addressInfo, Context context) {
		AppPreferences pref = new AppPreferences(context);
		// Each user id gives its own key, so the histories of different accounts on one device
		// stay apart.
		String key = GlobalVal.getGlobalVal(context).getUserId() + MAP_SEARCH_ADDRESS;
		List<AddressInfo> history = null;
		String saved = pref.getString(key, "");
		if (!StringUtil.isEmpty(saved)) {
			try {
				history = GsonUtil.fromGson(saved, new TypeToken<List<AddressInfo>>() {
				}.getType());
			} catch (Exception e) {
				LogUtil.e(TAG, "addMapSearchHistory read: " + e);
			}
		}
		// When nothing was saved, or Gson could not read the saved text, the list starts empty,
		// and the next added entry overwrites the stored text.
		if (history == null) {
			history = new ArrayList<AddressInfo>();
		}
		if (addressInfo != null) {
			// Every match is removed before inserting, so each address appears once. With 10
			// saved, a new address makes 11 and the oldest, at the end, is dropped; an address
			// already at index 4 moves to index 0 and the size stays 10.
			Iterator<AddressInfo> it = history.iterator();
			while (it.hasNext()) {
				if (sameAddress(it.next(), addressInfo)) {
					it.remove();
				}
			}
			history.add(0, addressInfo);
			while (history.size() > MAX_HISTORY) {
				history.remove(history.size() - 1);
			}
			pref.putString(key, GsonUtil.toGson(history));
		}
		return history;
	}

	private static boolean sameAddress(AddressInfo a, AddressInfo b) {
		if (a == null || b == null) {
			// Two nulls count as the same entry; a single null never matches.
			return a == b;
		}
		return equal(a.getGeoCoderKey(), b.getGeoCoderKey()) && equal(a.getCity(), b.getCity())
				&& equal(a.getAddress(), b.getAddress());
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static Map<String, Object> toMap(JSONObject object) {
		JsonMap map = new JsonMap();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			// Keys go in the order keys() yields them, and LinkedHashMap keeps that order for
			// iteration and toString.
			map.put(k, convert(object.opt(k)));
		}
		return map;
	}

	private static Object convert(Object value) {
		// JSONObject.NULL stands for a JSON null in org.json; it becomes a real null so callers
		// can test for it with == null.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JsonList list = new JsonList();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i)));
			}
			return list;
		}
		return value;
	}

	/** Writes a converted value back as JSON text. */
	private static void write(StringBuilder out, Object value) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				// quote adds the surrounding quotes and escapes quotes, backslashes and control
				// characters, so the output stays valid JSON.
				out.append(JSONObject.quote(String.valueOf(e.getKey()))).append(':');
				write(out, e.getValue());
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(out, item);
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value.toString());
		} else {
			out.append(JSONObject.quote(value.toString()));
		}
	}

	/** A JSON object as a Map whose toString() is its JSON text. */
	private static class JsonMap extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, this);
			return sb.toString();
		}
	}

	/** A JSON array as a List whose toString() is its JSON text. */
	private static class JsonList extends ArrayList<Object> {
		private static final long serialVersionUID = 1L;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, this);
			return sb.toString();
		}
	}
}
