/* Part of the replacement for the shop's backend (used by tests and the start command): the endpoints the app
 * calls while starting (home page layout, device report, enum dictionary and its version, category tree,
 * areas, hot words, resources). Answers are computed from the seeded data and the request. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StartApi {

	private StartApi() {
	}

	static void register(ShopServer s) {
		s.route("/Operation/AdvertisementVirtualImp/GetMainPage", StartApi::mainPage);
		s.route("/Basics/SystemVirtualImp/MobileSystem", StartApi::mobileSystem);
		s.route("/Basics/SystemVirtualImp/GetVersionList", StartApi::versionList);
		s.route("/Basics/SystemVirtualImp/GetEnumList", StartApi::enumList);
		s.route("/Goods/CategoryVirtualImp/GetCategoryTree", StartApi::categoryTree);
		s.route("/Basics/SystemVirtualImp/GetAreasResult", StartApi::areas);
		s.route("/Basics/SystemVirtualImp/GetAreaChildrenResult", StartApi::areaChildren);
		s.route("/Operation/AdvertisementVirtualImp/GetHotWordsByCoordinate", StartApi::hotWords);
		s.route("/ResourceService/GetResourceByKey", StartApi::resource);
	}

	/** {AdvertisementList:[{AdType:int,Name,Data:[{Pic,Name,Action:{ActionType:int,Paramter}}]}]}; blocks without items are left out. */
	static Object mainPage(Call c) {
		JsonArray blocks = new JsonArray();
		for (JsonElement e : c.data.list("MainPage")) {
			JsonObject b = e.getAsJsonObject();
			JsonArray items = new JsonArray();
			for (JsonElement ie : Json.arr(b, "Data")) {
				JsonObject i = ie.getAsJsonObject();
				JsonObject item = Json.pick(i, "Pic", "Name");
				JsonObject a = Json.obj(i, "Action");
				if (a != null) {
					JsonObject action = new JsonObject();
					action.addProperty("ActionType", Json.integer(a, "ActionType", 0));
					action.addProperty("Paramter", Json.str(a, "Paramter"));
					item.add("Action", action);
				}
				items.add(item);
			}
			if (items.size() == 0)
				continue;
			JsonObject block = new JsonObject();
			block.addProperty("AdType", Json.integer(b, "AdType", 7));
			block.addProperty("Name", Json.str(b, "Name"));
			block.add("Data", items);
			blocks.add(block);
		}
		JsonObject page = new JsonObject();
		page.add("AdvertisementList", blocks);
		return page;
	}

	/** Records the device (one entry per PhoneId, last report wins); Data null. */
	static Object mobileSystem(Call c) {
		JsonObject d = Json.pick(c.body, "PhoneId", "System", "Model", "Brand", "ClientType", "CityName", "AreaName",
				"PhoneNumber", "AppVersion");
		d.addProperty("ReportTime", ShopData.now());
		String id = c.str("PhoneId");
		JsonArray devices = c.data.list("Devices");
		ShopData.removeIf(devices, o -> !id.isEmpty() && id.equals(Json.str(o, "PhoneId")));
		devices.add(d);
		return null;
	}

	/** [{Name,Value}] of the stored versions, all of them or the one named by Key. */
	static Object versionList(Call c) {
		String key = c.str("Key");
		JsonArray out = new JsonArray();
		for (JsonElement e : c.data.list("Versions")) {
			JsonObject v = e.getAsJsonObject();
			if (key.isEmpty() || key.equalsIgnoreCase(Json.str(v, "Name")))
				out.add(Json.pick(v, "Name", "Value"));
		}
		return out;
	}

	/** {Data:[{Key,Name,Items:[{Text,Value,Description}]}]}, all dictionaries or the one named by Key. */
	static Object enumList(Call c) {
		String key = c.str("Key");
		JsonArray list = new JsonArray();
		for (JsonElement e : c.data.list("Enums")) {
			JsonObject en = e.getAsJsonObject();
			if (!key.isEmpty() && !key.equalsIgnoreCase(Json.str(en, "Key")))
				continue;
			JsonObject out = Json.pick(en, "Key", "Name");
			JsonArray items = new JsonArray();
			for (JsonElement ie : Json.arr(en, "Items")) {
				JsonObject i = ie.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.addProperty("Text", Json.str(i, "Text"));
				item.addProperty("Value", Json.str(i, "Value"));
				item.addProperty("Description", Json.str(i, "Description"));
				items.add(item);
			}
			out.add("Items", items);
			list.add(out);
		}
		JsonObject d = new JsonObject();
		d.add("Data", list);
		return d;
	}

	/** [{CategoryId,CategoryName,Children:[{EndCategoryId,EndCategoryName}]}] (ids as strings). */
	static Object categoryTree(Call c) {
		JsonArray out = new JsonArray();
		for (JsonElement e : c.data.list("Categories")) {
			JsonObject cat = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("CategoryId", Json.str(cat, "CategoryId"));
			o.addProperty("CategoryName", Json.str(cat, "CategoryName"));
			JsonArray children = new JsonArray();
			for (JsonElement ce : Json.arr(cat, "Children")) {
				JsonObject ch = ce.getAsJsonObject();
				JsonObject x = new JsonObject();
				x.addProperty("EndCategoryId", Json.str(ch, "EndCategoryId"));
				x.addProperty("EndCategoryName", Json.str(ch, "EndCategoryName"));
				children.add(x);
			}
			o.add("Children", children);
			out.add(o);
		}
		return out;
	}

	/** The areas of one level of the area tree (Level, default 1 = provinces): [{Id:int,Text,FullName}]. */
	static Object areas(Call c) {
		int level = Math.max(1, c.integer("Level", 1));
		List<JsonObject> nodes = new ArrayList<>();
		List<String> names = new ArrayList<>();
		collect(c.data.list("Areas"), 1, level, "", nodes, names);
		JsonArray out = new JsonArray();
		for (int i = 0; i < nodes.size(); i++)
			out.add(area(nodes.get(i), names.get(i)));
		return out;
	}

	/** The children of the area given by id: [{Id:int,Text,FullName}]. */
	static Object areaChildren(Call c) throws ShopServer.Fail {
		String id = c.str("Id");
		Object[] found = findArea(c.data.list("Areas"), id, "");
		if (found == null)
			throw new ShopServer.Fail("404", "地区不存在");
		JsonObject node = (JsonObject) found[0];
		JsonArray out = new JsonArray();
		for (JsonElement e : Json.arr(node, "Children")) {
			JsonObject ch = e.getAsJsonObject();
			out.add(area(ch, found[1] + Json.str(ch, "Text")));
		}
		return out;
	}

	private static JsonObject area(JsonObject node, String fullName) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", Json.integer(node, "Id", 0));
		o.addProperty("Text", Json.str(node, "Text"));
		o.addProperty("FullName", Json.str(node, "FullName", fullName));
		return o;
	}

	private static void collect(JsonArray level, int depth, int want, String prefix, List<JsonObject> nodes, List<String> names) {
		for (JsonElement e : level) {
			JsonObject n = e.getAsJsonObject();
			String full = prefix + Json.str(n, "Text");
			if (depth == want) {
				nodes.add(n);
				names.add(full);
			} else {
				collect(Json.arr(n, "Children"), depth + 1, want, full, nodes, names);
			}
		}
	}

	/** {node, full name of the node} or null. */
	private static Object[] findArea(JsonArray level, String id, String prefix) {
		for (JsonElement e : level) {
			JsonObject n = e.getAsJsonObject();
			String full = prefix + Json.str(n, "Text");
			if (id.equals(Json.str(n, "Id")))
				return new Object[] { n, full };
			Object[] r = findArea(Json.arr(n, "Children"), id, full);
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * Hot words for the request's region (Province/City/Area names) and EndCategoryId: a stored word applies when
	 * each region field it names matches the request (names compared without their 省/市/区/县 suffix) and its
	 * EndCategoryId is 0 or the request's. All matching tags (Type 100001701) are returned, most specific
	 * first; of the search-box hints (100001702) only the most specific one. Answer [{Type:int,Content}].
	 */
	static Object hotWords(Call c) {
		String[] want = { c.str("Province"), c.str("City"), c.str("Area") };
		String[] keys = { "Province", "City", "Area" };
		int cat = c.integer("EndCategoryId", 0);
		List<JsonObject> tags = new ArrayList<>();
		List<Integer> tagScore = new ArrayList<>();
		JsonObject hint = null;
		int hintScore = -1;
		for (JsonElement e : c.data.list("HotWords")) {
			JsonObject w = e.getAsJsonObject();
			int score = 0;
			boolean ok = true;
			for (int i = 0; i < keys.length && ok; i++) {
				String v = Json.str(w, keys[i]);
				if (v.isEmpty())
					continue;
				ok = region(v).equals(region(want[i]));
				score += 2 << i;
			}
			int wc = Json.integer(w, "EndCategoryId", 0);
			if (!ok || (wc != 0 && wc != cat))
				continue;
			if (wc != 0)
				score += 1;
			int type = Json.integer(w, "Type", 0);
			if (type == 100001702) {
				if (score > hintScore) {
					hint = w;
					hintScore = score;
				}
			} else {
				int at = 0;
				while (at < tags.size() && tagScore.get(at) >= score)
					at++;
				tags.add(at, w);
				tagScore.add(at, score);
			}
		}
		JsonArray out = new JsonArray();
		if (hint != null)
			out.add(word(hint));
		for (JsonObject t : tags)
			out.add(word(t));
		return out;
	}

	private static JsonObject word(JsonObject w) {
		JsonObject o = new JsonObject();
		o.addProperty("Type", Json.integer(w, "Type", 0));
		o.addProperty("Content", Json.str(w, "Content"));
		return o;
	}

	private static String region(String name) {
		String n = name.trim();
		while (n.length() > 1 && "省市区县".indexOf(n.charAt(n.length() - 1)) >= 0)
			n = n.substring(0, n.length() - 1);
		return n;
	}

	/** {Value} of the resource with that Key (and Type, when given). */
	static Object resource(Call c) throws ShopServer.Fail {
		String key = c.str("Key");
		String type = c.str("Type");
		for (JsonElement e : c.data.list("Resources")) {
			JsonObject r = e.getAsJsonObject();
			if (key.equalsIgnoreCase(Json.str(r, "Key")) && (type.isEmpty() || type.equals(Json.str(r, "Type"))))
				return Json.pick(r, "Value");
		}
		throw new ShopServer.Fail("404", "资源不存在");
	}
}
