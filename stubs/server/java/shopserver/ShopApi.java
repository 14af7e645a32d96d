/* Part of the replacement for the shop's backend (used by tests and the start command): shops, shop pages, shop goods, followed goods and shops, the shop map and the bonus radar.
 * Distances are great-circle metres from the position the request names (Lat/Lng, UserLat/UserLng, MapLat/MapLng).
 * A shop's end categories and promotion flag come from its goods; the page text, follows, comments and red
 * packets come from data-shop.json (see its head). */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class ShopApi {

	/** The shop state that counts as open (ShopStatus filter, full-colour icons). */
	static final String OPEN = "100000102";
	/** Farthest a red packet may be robbed from (the radar's largest radius), metres. */
	static final double ROB_RANGE = 5000;
	/** Radius of GetBonusSearch around the map centre, metres. */
	static final double BONUS_SEARCH_RANGE = 1000;

	private ShopApi() {
	}

	static void register(ShopServer s) {
		String sv = "/Shop/ShopVirtualImp/";
		String gv = "/Goods/GoodsVirtualImp/";
		String bv = "/Operation/BonusVirtualImp/";
		s.route(sv + "SearchShopForList", ShopApi::searchShopForList);
		s.route(sv + "SearchShop", ShopApi::searchShop);
		s.route(sv + "SearchShopDetail", ShopApi::searchShopDetail);
		s.route(sv + "GetShopBroadcast", ShopApi::shopBroadcast);
		s.route(sv + "ConcernShop", ShopApi::concernShop);
		s.route(sv + "ConcernShopList", ShopApi::concernShopList);
		s.route("/Customer/CustomerVirtualImp/ConcernGoodsList", ShopApi::concernGoodsList);
		s.route(gv + "GetShopEndCategorys", ShopApi::shopEndCategories);
		s.route(gv + "GetPromotionGoodsList", ShopApi::promotionGoodsList);
		s.route(gv + "GetCategoryGoodsList", ShopApi::categoryGoodsList);
		s.route(bv + "GetBonusRadar", ShopApi::bonusRadar);
		s.route(bv + "GetBonusSearch", ShopApi::bonusSearch);
		s.route(bv + "RobBonus", ShopApi::robBonus);
		s.route(bv + "VerifyBonus", ShopApi::verifyBonus);
	}

	// ---- shop lists

	/**
	 * {Lat,Lng,Index,Size,Name,SortField,SortOrder,CategoryId,EndCategoryId,HasInvoice,ShopStatus,AllowBonus,
	 * HasPromotion} -> [ShopInfo], nearest first unless SortField 3 (delivery time), 5 (minimum order) or
	 * 6 (score) is given, in SortOrder; Index is the number of rows already loaded.
	 */
	static Object searchShopForList(Call c) {
		double lat = c.number("Lat", 0), lng = c.number("Lng", 0);
		List<JsonObject> shops = filtered(c, lat, lng);
		String field = sortKey(c.integer("SortField", 0));
		Comparator<JsonObject> order = Comparator.comparingDouble(o -> Json.num(o, field, 0));
		if (c.str("SortOrder").equalsIgnoreCase("DESC"))
			order = order.reversed();
		shops.sort(order.thenComparingDouble(o -> Json.num(o, "Distance", 0)));
		return page(shops, c.integer("Index", 0), c.integer("Size", 0));
	}

	/**
	 * The map: {UserLat,UserLng,MapLat,MapLng,SearchDistance,Name,ShopStatus,CategoryId,EndCategoryId,HasInvoice,
	 * AllowBonus,HasPromotion} -> [ShopInfo] of the shops within SearchDistance of the map centre, nearest to it
	 * first; Distance is measured from the user.
	 */
	static Object searchShop(Call c) {
		double mapLat = c.number("MapLat", 0), mapLng = c.number("MapLng", 0);
		double range = c.number("SearchDistance", 5000);
		List<JsonObject> near = new ArrayList<>();
		List<Double> fromCentre = new ArrayList<>();
		for (JsonObject shop : filtered(c, c.number("UserLat", 0), c.number("UserLng", 0))) {
			double d = distance(mapLat, mapLng, Json.num(shop, "Lat", 0), Json.num(shop, "Lng", 0));
			if (d <= range) {
				int at = 0;
				while (at < fromCentre.size() && fromCentre.get(at) <= d)
					at++;
				near.add(at, shop);
				fromCentre.add(at, d);
			}
		}
		JsonArray out = new JsonArray();
		near.forEach(out::add);
		return out;
	}

	private static String sortKey(int field) {
		switch (field) {
		case 3:
			return "CommitTime";
		case 5:
			return "MinDeliverPrice";
		case 6:
			return "Score";
		default:
			return "Distance";
		}
	}

	/** The shops (as ShopInfo rows, Distance from lat/lng) that pass the request's name, category and flag filters. */
	private static List<JsonObject> filtered(Call c, double lat, double lng) {
		String name = c.str("Name");
		String category = c.str("CategoryId"), end = c.str("EndCategoryId");
		int status = c.integer("ShopStatus", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : c.data.list("Shops")) {
			JsonObject shop = e.getAsJsonObject();
			String id = Json.str(shop, "ShopId");
			if (!name.isEmpty() && !Json.str(shop, "ShopName").contains(name))
				continue;
			if (!category.isEmpty() && !category.equals("0") && !sells(c.data, id, category, true))
				continue;
			if (!end.isEmpty() && !end.equals("0") && !sells(c.data, id, end, false))
				continue;
			if (c.flag("HasInvoice") && !Json.bool(shop, "HasInvoice"))
				continue;
			if (status != 0 && !Integer.toString(status).equals(Json.str(shop, "State")))
				continue;
			if (c.flag("AllowBonus") && !Json.bool(shop, "AllowBonus"))
				continue;
			if (c.flag("HasPromotion") && promotions(c.data, id).isEmpty())
				continue;
			out.add(shopInfo(c.data, shop, lat, lng));
		}
		return out;
	}

	/** The ShopInfo row of a shop (what the shop lists, the map and its popups read). */
	static JsonObject shopInfo(ShopData data, JsonObject shop, double lat, double lng) {
		String id = Json.str(shop, "ShopId");
		JsonObject o = Json.pick(shop, "ShopName", "State", "MinDeliverPrice", "CommitTime", "HasInvoice", "Lat", "Lng",
				"Address", "Score", "ShopTime", "HeadPicture", "AllowBonus", "DeliverBeginTime", "DeliverEndTime",
				"IsDeliverTimeOrSpan", "ServiceArea");
		o.addProperty("ShopId", Json.integer(shop, "ShopId", 0));
		o.addProperty("HasPromotion", !promotions(data, id).isEmpty());
		o.addProperty("Distance", distanceTo(shop, lat, lng));
		return o;
	}

	// ---- a shop's page

	/** {ShopId,Lat,Lng,UserId} -> the shop page header and introduction (IsConcern for the signed-in user). */
	static Object searchShopDetail(Call c) throws ShopServer.Fail {
		JsonObject shop = shop(c, "ShopId");
		String id = Json.str(shop, "ShopId");
		JsonObject page = c.data.find("ShopPages", "ShopId", id);
		JsonObject o = Json.pick(shop, "ShopId", "ShopName", "State", "HeadPicture", "Score", "ShopTime", "Phone", "Address",
				"Lat", "Lng", "CommitTime", "MinDeliverPrice", "DeliverFee", "ServiceArea", "DeliverBeginTime",
				"DeliverEndTime", "IsDeliverTimeOrSpan", "AllowBonus", "HasInvoice");
		o.addProperty("Distance", distanceTo(shop, c.number("Lat", 0), c.number("Lng", 0)));
		o.addProperty("Remark", page == null ? Json.str(shop, "ShopInfo") : Json.str(page, "Remark"));
		int promotions = promotions(c.data, id).size();
		o.addProperty("HasPromotion", promotions > 0);
		o.addProperty("PromotionCount", Integer.toString(promotions));
		o.addProperty("CategoryCount", Integer.toString(goods(c.data, id, null).size()));
		int comments = 0;
		for (JsonElement e : c.data.list("Comments"))
			if (id.equals(Json.str(e.getAsJsonObject(), "ShopId")))
				comments++;
		o.addProperty("CommentCount", Integer.toString(comments));
		JsonObject viewer = viewer(c);
		o.addProperty("IsConcern", viewer != null && follow(c.data, "ShopFollows", "ShopId", Json.str(viewer, "UserId"), id) != null);
		JsonArray qualifications = new JsonArray();
		if (page != null)
			for (JsonElement q : Json.arr(page, "Qualifications")) {
				JsonObject item = new JsonObject();
				item.addProperty("Name", q.getAsString());
				qualifications.add(item);
			}
		o.add("Qualifications", qualifications);
		return o;
	}

	/** {ShopId} -> {BroadcastContent,OriBroadcastContent,HasBroadcast,IsApproving}. */
	static Object shopBroadcast(Call c) throws ShopServer.Fail {
		JsonObject shop = shop(c, "ShopId");
		JsonObject page = c.data.find("ShopPages", "ShopId", Json.str(shop, "ShopId"));
		String text = page == null ? "" : Json.str(page, "Broadcast");
		JsonObject o = new JsonObject();
		o.addProperty("BroadcastContent", text);
		o.addProperty("OriBroadcastContent", text);
		o.addProperty("HasBroadcast", !text.isEmpty());
		o.addProperty("IsApproving", false);
		return o;
	}

	/** {ShopId} -> [{Id:int,Name}] of the end categories the shop's goods are in, in the category tree's order. */
	static Object shopEndCategories(Call c) throws ShopServer.Fail {
		String id = Json.str(shop(c, "ShopId"), "ShopId");
		List<JsonObject> goods = goods(c.data, id, null);
		JsonArray out = new JsonArray();
		for (Map.Entry<String, String> end : endCategories(c.data).entrySet()) {
			boolean used = false;
			for (JsonObject g : goods)
				used |= end.getKey().equals(Json.str(g, "EndCategoryId"));
			if (!used)
				continue;
			JsonObject o = new JsonObject();
			o.addProperty("Id", Integer.parseInt(end.getKey()));
			o.addProperty("Name", end.getValue());
			out.add(o);
		}
		return out;
	}

	/** {ShopId,Index,Size} -> [goods row] of the shop's goods on promotion. */
	static Object promotionGoodsList(Call c) throws ShopServer.Fail {
		String id = Json.str(shop(c, "ShopId"), "ShopId");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : promotions(c.data, id))
			rows.add(goodsRow(g));
		return page(rows, c.integer("Index", 0), c.integer("Size", 0));
	}

	/**
	 * {ShopId,Index,Size,CategoryInfo:{CategoryId,InnerIndex,InnerSize}} -> [{CategoryId,CategoryName,TotalCount,
	 * GoodsList:[goods row]}]: the one end category asked for, or else the shop's end categories paged by
	 * Index/Size; the goods of each paged by InnerIndex/InnerSize.
	 */
	static Object categoryGoodsList(Call c) throws ShopServer.Fail {
		String id = Json.str(shop(c, "ShopId"), "ShopId");
		JsonObject info = Json.obj(c.body, "CategoryInfo");
		if (info == null)
			info = c.body;
		String wanted = Json.str(info, "CategoryId");
		List<JsonObject> blocks = new ArrayList<>();
		for (Map.Entry<String, String> end : endCategories(c.data).entrySet()) {
			if (!wanted.isEmpty() ? !wanted.equals(end.getKey()) : goods(c.data, id, end.getKey()).isEmpty())
				continue;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : goods(c.data, id, end.getKey()))
				rows.add(goodsRow(g));
			JsonObject o = new JsonObject();
			o.addProperty("CategoryId", end.getKey());
			o.addProperty("CategoryName", end.getValue());
			o.addProperty("TotalCount", rows.size());
			o.add("GoodsList", page(rows, Json.integer(info, "InnerIndex", 0), Json.integer(info, "InnerSize", 0)));
			blocks.add(o);
		}
		return wanted.isEmpty() ? page(blocks, c.integer("Index", 0), c.integer("Size", 0)) : page(blocks, 0, 0);
	}

	private static JsonObject goodsRow(JsonObject g) {
		JsonObject o = Json.pick(g, "GoodsId", "GoodsName", "ShopId", "Price", "OriPrice", "Promotion", "TinyPicture",
				"PromotionType", "ApplicationSystem");
		o.addProperty("SalesVolume", Json.integer(g, "SalesVolume", 0));
		return o;
	}

	// ---- follows

	/** {IsConcern,DataId}: the signed-in user follows (true) or stops following (false) the shop DataId. */
	static Object concernShop(Call c) throws ShopServer.Fail {
		String user = Json.str(c.user(), "UserId");
		String id = Json.str(shop(c, "DataId"), "ShopId");
		JsonArray follows = c.data.list("ShopFollows");
		JsonObject f = follow(c.data, "ShopFollows", "ShopId", user, id);
		if (c.flag("IsConcern") && f == null) {
			f = new JsonObject();
			f.addProperty("UserId", user);
			f.addProperty("ShopId", id);
			f.addProperty("Time", ShopData.now());
			follows.add(f);
		} else if (!c.flag("IsConcern")) {
			ShopData.removeIf(follows, o -> user.equals(Json.str(o, "UserId")) && id.equals(Json.str(o, "ShopId")));
		}
		return null;
	}

	/** {Index,Size,Lat,Lng} -> the signed-in user's followed shops, newest follow first, Distance from Lat/Lng. */
	static Object concernShopList(Call c) throws ShopServer.Fail {
		String user = Json.str(c.user(), "UserId");
		double lat = c.number("Lat", 0), lng = c.number("Lng", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : follows(c.data, "ShopFollows", user)) {
			JsonObject shop = c.data.shop(Json.str(f, "ShopId"));
			if (shop == null)
				continue;
			JsonObject o = shopInfo(c.data, shop, lat, lng);
			o.addProperty("Distance", Json.str(o, "Distance"));
			o.addProperty("ShopNo", "S" + Json.str(shop, "ShopId"));
			rows.add(o);
		}
		return page(rows, c.integer("Index", 0), c.integer("Size", 0));
	}

	/**
	 * {Index,Size} -> the signed-in user's followed goods (the user's ConcernGoods ids, kept by SearchApi's
	 * ConcernGoods), newest follow first, with the quantity in the user's cart and the distance from the user's
	 * default address (the request names no position), "" without one.
	 */
	static Object concernGoodsList(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		List<JsonObject> rows = new ArrayList<>();
		JsonArray followed = Json.arr(user, "ConcernGoods");
		for (int i = followed.size() - 1; i >= 0; i--) {
			JsonObject g = c.data.goods(followed.get(i).getAsString());
			if (g == null)
				continue;
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			JsonObject o = Json.pick(g, "GoodsName", "TinyPicture", "Price", "PromotionType", "ApplicationSystem");
			o.addProperty("GoodsId", Json.integer(g, "GoodsId", 0));
			o.addProperty("SalesVolume", Json.integer(g, "SalesVolume", 0));
			if (shop != null) {
				o.add("ShopName", Json.get(shop, "ShopName"));
				o.add("MinDeliverPrice", Json.get(shop, "MinDeliverPrice"));
				o.add("CommitTime", Json.get(shop, "CommitTime"));
				o.addProperty("AllowBonus", Json.bool(shop, "AllowBonus"));
				o.addProperty("HasInvoice", Json.bool(shop, "HasInvoice"));
			}
			JsonObject home = defaultAddress(c.data, Json.str(user, "UserId"));
			o.addProperty("Distance", home == null || shop == null ? ""
					: Math.round(distanceTo(shop, Json.num(home, "Lat", 0), Json.num(home, "Lng", 0))) + "米");
			int qty = 0;
			for (JsonElement line : Json.arr(user, "Cart"))
				if (Json.str(g, "GoodsId").equals(Json.str(line.getAsJsonObject(), "GoodsId")))
					qty = Json.integer(line.getAsJsonObject(), "Qty", 0);
			o.addProperty("CartCount", qty);
			rows.add(o);
		}
		return page(rows, c.integer("Index", 0), c.integer("Size", 0));
	}

	/** The user's default delivery address (MineApi's Addresses), else the first one, else null. */
	private static JsonObject defaultAddress(ShopData data, String user) {
		JsonObject first = null;
		for (JsonElement e : data.list("Addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (!user.equals(Json.str(a, "UserId")))
				continue;
			if (Json.bool(a, "IsDefault"))
				return a;
			if (first == null)
				first = a;
		}
		return first;
	}

	private static JsonObject follow(ShopData data, String list, String key, String user, String id) {
		for (JsonObject f : follows(data, list, user))
			if (id.equals(Json.str(f, key)))
				return f;
		return null;
	}

	/** The user's follows of that list, newest first. */
	private static List<JsonObject> follows(ShopData data, String list, String user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.list(list))
			if (user.equals(Json.str(e.getAsJsonObject(), "UserId")))
				out.add(0, e.getAsJsonObject());
		return out;
	}

	// ---- red packets

	/**
	 * {Distance,Lat,Lng} -> {BonusQty,BonusAmount(yuan),SituationList:[{Message}]}: the packets not yet taken within
	 * Distance metres, and who took the ones taken there (latest first).
	 */
	static Object bonusRadar(Call c) {
		double lat = c.number("Lat", 0), lng = c.number("Lng", 0), range = c.number("Distance", 1000);
		int qty = 0;
		double amount = 0;
		List<JsonObject> taken = new ArrayList<>();
		for (JsonElement e : c.data.list("Bonuses")) {
			JsonObject b = e.getAsJsonObject();
			if (distance(lat, lng, Json.num(b, "Lat", 0), Json.num(b, "Lng", 0)) > range)
				continue;
			if (Json.str(b, "TakenBy").isEmpty()) {
				qty++;
				amount += Json.num(b, "Amount", 0);
			} else {
				taken.add(b);
			}
		}
		taken.sort(Comparator.comparing((JsonObject b) -> Json.str(b, "TakenTime")).reversed());
		JsonArray situation = new JsonArray();
		for (JsonObject b : taken) {
			JsonObject taker = c.data.userById(Json.str(b, "TakenBy"));
			String phone = taker == null ? "" : Json.str(taker, "Phone");
			String who = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "有人";
			JsonObject m = new JsonObject();
			m.addProperty("Message", who + "抢到了" + yuan(Json.num(b, "Amount", 0)) + "红包");
			situation.add(m);
		}
		JsonObject o = new JsonObject();
		o.addProperty("BonusQty", qty);
		o.addProperty("BonusAmount", new BigDecimal(Double.toString(Json.money(amount))).stripTrailingZeros());
		o.add("SituationList", situation);
		return o;
	}

	/** {Lat,Lng} -> [{BonusId,Lat,Lng}] of the packets not yet taken near the map centre. */
	static Object bonusSearch(Call c) {
		double lat = c.number("Lat", 0), lng = c.number("Lng", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : c.data.list("Bonuses")) {
			JsonObject b = e.getAsJsonObject();
			if (Json.str(b, "TakenBy").isEmpty()
					&& distance(lat, lng, Json.num(b, "Lat", 0), Json.num(b, "Lng", 0)) <= BONUS_SEARCH_RANGE) {
				JsonObject o = Json.pick(b, "Lat", "Lng");
				o.addProperty("BonusId", Json.integer(b, "BonusId", 0));
				out.add(o);
			}
		}
		return out;
	}

	/** {BonusId,Lat,Lng} -> {VerifyId,Content}: the packet's question as a Base64 PNG, to be answered with VerifyBonus. */
	static Object robBonus(Call c) throws ShopServer.Fail {
		String user = Json.str(c.user(), "UserId");
		JsonObject b = bonus(c);
		if (distance(c.number("Lat", 0), c.number("Lng", 0), Json.num(b, "Lat", 0), Json.num(b, "Lng", 0)) > ROB_RANGE)
			throw new ShopServer.Fail("400", "距离红包太远了");
		String verifyId = UUID.randomUUID().toString().replace("-", "");
		JsonArray verifies = c.data.list("BonusVerifies");
		ShopData.removeIf(verifies, v -> user.equals(Json.str(v, "UserId")));
		JsonObject v = new JsonObject();
		v.addProperty("VerifyId", verifyId);
		v.addProperty("BonusId", Json.str(b, "BonusId"));
		v.addProperty("UserId", user);
		verifies.add(v);
		JsonObject o = new JsonObject();
		o.addProperty("VerifyId", verifyId);
		o.addProperty("Content", picture(Json.str(b, "Question")));
		return o;
	}

	/**
	 * {BonusId,VerifyId,Answer}: with the right answer to the question of the user's last rob, the packet is the
	 * user's (added to the user's Bonus) -> "<amount>元". A VerifyId is good for one answer.
	 */
	static Object verifyBonus(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String userId = Json.str(user, "UserId");
		JsonObject b = bonus(c);
		String verifyId = c.str("VerifyId");
		JsonObject v = c.data.find("BonusVerifies", "VerifyId", verifyId);
		if (v == null || !userId.equals(Json.str(v, "UserId")) || !Json.str(v, "BonusId").equals(Json.str(b, "BonusId")))
			throw new ShopServer.Fail("400", "验证已失效，请重新抢红包");
		ShopData.removeIf(c.data.list("BonusVerifies"), o -> verifyId.equals(Json.str(o, "VerifyId")));
		if (!c.str("Answer").equals(Json.str(b, "Answer")))
			throw new ShopServer.Fail("400", "答案不正确，红包飞走了");
		b.addProperty("TakenBy", userId);
		b.addProperty("TakenTime", ShopData.now());
		double amount = Json.num(b, "Amount", 0);
		user.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0) + amount));
		return yuan(amount);
	}

	/** The packet named by BonusId; a taken one is refused. */
	private static JsonObject bonus(Call c) throws ShopServer.Fail {
		JsonObject b = c.data.find("Bonuses", "BonusId", c.str("BonusId"));
		if (b == null)
			throw new ShopServer.Fail("404", "红包不存在");
		if (!Json.str(b, "TakenBy").isEmpty())
			throw new ShopServer.Fail("400", "红包已经被抢走了");
		return b;
	}

	/** The text drawn dark on a light 240x80 PNG, Base64-encoded. */
	private static String picture(String text) {
		BufferedImage img = new BufferedImage(240, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xFFF4E0));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(new Color(0xC0392B));
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
		int w = g.getFontMetrics().stringWidth(text);
		g.drawString(text, Math.max(4, (img.getWidth() - w) / 2), 52);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static String yuan(double amount) {
		return new BigDecimal(Double.toString(Json.money(amount))).stripTrailingZeros().toPlainString() + "元";
	}

	// ---- common

	/** The shop named by that request key, or Fail 404. */
	private static JsonObject shop(Call c, String key) throws ShopServer.Fail {
		JsonObject shop = c.data.shop(c.str(key));
		if (shop == null)
			throw new ShopServer.Fail("404", "店铺不存在");
		return shop;
	}

	/** The signed-in user when the request carries a valid session, else null (for pages guests may see too). */
	private static JsonObject viewer(Call c) {
		try {
			return c.user();
		} catch (ShopServer.Fail f) {
			return null;
		}
	}

	/** The shop's goods, all or those of one end category. */
	private static List<JsonObject> goods(ShopData data, String shopId, String endCategory) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.list("Goods")) {
			JsonObject g = e.getAsJsonObject();
			if (shopId.equals(Json.str(g, "ShopId")) && (endCategory == null || endCategory.equals(Json.str(g, "EndCategoryId"))))
				out.add(g);
		}
		return out;
	}

	/** The shop's goods on promotion (a PromotionType other than 0). */
	private static List<JsonObject> promotions(ShopData data, String shopId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : goods(data, shopId, null))
			if (Json.integer(g, "PromotionType", 0) != 0)
				out.add(g);
		return out;
	}

	/** True when the shop sells goods of that category (top = a top-level CategoryId, else an EndCategoryId). */
	private static boolean sells(ShopData data, String shopId, String category, boolean top) {
		for (JsonObject g : goods(data, shopId, null)) {
			String end = Json.str(g, "EndCategoryId");
			if (top ? category.equals(parentOf(data, end)) : category.equals(end))
				return true;
		}
		return false;
	}

	private static String parentOf(ShopData data, String endCategory) {
		for (JsonElement e : data.list("Categories"))
			for (JsonElement ch : Json.arr(e.getAsJsonObject(), "Children"))
				if (endCategory.equals(Json.str(ch.getAsJsonObject(), "EndCategoryId")))
					return Json.str(e.getAsJsonObject(), "CategoryId");
		return "";
	}

	/** EndCategoryId -> EndCategoryName, in the category tree's order. */
	private static Map<String, String> endCategories(ShopData data) {
		Map<String, String> out = new LinkedHashMap<>();
		for (JsonElement e : data.list("Categories"))
			for (JsonElement ch : Json.arr(e.getAsJsonObject(), "Children"))
				out.put(Json.str(ch.getAsJsonObject(), "EndCategoryId"), Json.str(ch.getAsJsonObject(), "EndCategoryName"));
		return out;
	}

	/** Rows index .. index+size-1 (size 0 or less: all from index). */
	private static JsonArray page(List<JsonObject> rows, int index, int size) {
		JsonArray out = new JsonArray();
		int from = Math.max(0, index);
		int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
		for (int i = from; i < to; i++)
			out.add(rows.get(i));
		return out;
	}

	/** Metres from a position to the shop, 0 when the request names no position. */
	private static double distanceTo(JsonObject shop, double lat, double lng) {
		if (lat == 0 && lng == 0)
			return 0;
		return Math.round(distance(lat, lng, Json.num(shop, "Lat", 0), Json.num(shop, "Lng", 0)));
	}

	/** Great-circle distance in metres (haversine, mean earth radius). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(Math.max(0, 1 - a)));
	}
}
