/* Part of the replacement for the shop's backend (used by tests and the start command): requests, public goods, group buying.
 * Public goods (the product library) carry the shops' offers for them; a request ("requirement") names a public
 * goods, a price and a quantity; a group buy is one shop goods at a special price until a target quantity is
 * reached, joined by users ("group-buying details"). Seed data: data-limit.json. Group-buy times are seeded as
 * days relative to the server's start (BeginDays, EndDays) and a request without RequireTime is made at the start,
 * so the seeds stay live. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class LimitApi {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY = 24L * 3600 * 1000;
	/** A request without a delivery time expires this long after it was made. */
	private static final long REQUEST_LIFE = DAY;

	private LimitApi() {
	}

	static void register(ShopServer s) {
		seedTimes(s.data);
		String rs = "/RequirementService/";
		String gs = "/GroupBuyingService/";
		s.route("/Goods/PublicGoodsVirtualImp/GetPublicGoodsListForCustomer", LimitApi::publicGoods);
		s.route(rs + "NewRequirement", LimitApi::newRequirement);
		s.route(rs + "MyRequirement", LimitApi::myRequirements);
		s.route(rs + "GetRequirementDetailForCustomer", LimitApi::requirementDetail);
		s.route(rs + "DeleteRequirement", LimitApi::deleteRequirement);
		s.route(gs + "NearGroupBuying", LimitApi::nearGroupBuying);
		s.route(gs + "JoinGroupBuying", LimitApi::joinGroupBuying);
		s.route(gs + "MyCustomerGroupBuying", LimitApi::myGroupBuying);
		s.route(gs + "QuitGroupBuying", LimitApi::quitGroupBuying);
	}

	/** Turns the seeds' relative days into times (BeginDays/EndDays of group buys; a request's missing RequireTime = now). */
	private static void seedTimes(ShopData data) {
		long now = System.currentTimeMillis();
		for (JsonElement e : data.list("GroupBuyings")) {
			JsonObject g = e.getAsJsonObject();
			if (Json.get(g, "BeginDays") != null)
				g.addProperty("BeginTime", format(now + (long) (Json.num(g, "BeginDays", 0) * DAY)));
			if (Json.get(g, "EndDays") != null)
				g.addProperty("EndTime", format(now + (long) (Json.num(g, "EndDays", 0) * DAY)));
		}
		for (JsonElement e : data.list("Requirements")) {
			JsonObject r = e.getAsJsonObject();
			if (Json.str(r, "RequireTime").isEmpty())
				r.addProperty("RequireTime", format(now));
		}
	}

	// ---- public goods

	/**
	 * {Index,Size,SearchText,CategoryId,EndCategoryId,BrandId (0 = any),Order("desc" reverses),Lat,Lng} ->
	 * [{Id,GoodsName,PicUrl,ImgUrl,EndCategoryName,BrandName,Sort,SortName,MinPrice,MaxPrice,MinDeliverFee,
	 * MaxDeliverFee,ShopCount}] by Id. Prices and fees range over the offers of open or resting shops; with a
	 * position only the offers of shops whose ServiceArea (metres) covers it count, and goods without one are
	 * left out. SearchText matches the goods or brand name.
	 */
	static Object publicGoods(Call c) {
		String text = c.str("SearchText");
		int category = c.integer("CategoryId", 0);
		int endCategory = c.integer("EndCategoryId", 0);
		int brand = c.integer("BrandId", 0);
		double[] at = position(c, "Lat", "Lng");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : c.data.list("PublicGoods")) {
			JsonObject p = e.getAsJsonObject();
			if (!text.isEmpty() && !Json.str(p, "GoodsName").contains(text) && !brandName(c.data, p).contains(text))
				continue;
			if ((category != 0 && category != Json.integer(p, "CategoryId", 0))
					|| (endCategory != 0 && endCategory != Json.integer(p, "EndCategoryId", 0))
					|| (brand != 0 && brand != Json.integer(p, "BrandId", 0)))
				continue;
			JsonObject row = publicRow(c.data, p, at);
			if (row != null)
				found.add(row);
		}
		found.sort(Comparator.comparingInt(o -> o.get("Id").getAsInt()));
		if (c.str("Order").equalsIgnoreCase("desc"))
			java.util.Collections.reverse(found);
		return page(found, c.integer("Index", 0), c.integer("Size", 10));
	}

	private static JsonObject publicRow(ShopData data, JsonObject p, double[] at) {
		double minPrice = Double.MAX_VALUE, maxPrice = 0, minFee = Double.MAX_VALUE, maxFee = 0;
		int shops = 0;
		for (JsonElement oe : Json.arr(p, "Offers")) {
			JsonObject offer = oe.getAsJsonObject();
			JsonObject shop = data.shop(Json.str(offer, "ShopId"));
			if (shop == null || (at != null && !serves(shop, at)))
				continue;
			double price = Json.num(offer, "Price", 0), fee = Json.num(shop, "DeliverFee", 0);
			minPrice = Math.min(minPrice, price);
			maxPrice = Math.max(maxPrice, price);
			minFee = Math.min(minFee, fee);
			maxFee = Math.max(maxFee, fee);
			shops++;
		}
		if (shops == 0 && at != null)
			return null;
		JsonObject o = new JsonObject();
		o.addProperty("Id", Json.integer(p, "Id", 0));
		o.addProperty("GoodsName", Json.str(p, "GoodsName"));
		o.addProperty("PicUrl", Json.str(p, "PicUrl"));
		o.addProperty("ImgUrl", Json.str(p, "ImgUrl"));
		JsonObject[] cat = category(data, Json.str(p, "EndCategoryId"));
		o.addProperty("EndCategoryName", cat == null ? "" : Json.str(cat[1], "EndCategoryName"));
		o.addProperty("BrandName", brandName(data, p));
		o.addProperty("Sort", cat == null ? 0 : Json.integer(cat[0], "CategoryId", 0));
		o.addProperty("SortName", cat == null ? "" : Json.str(cat[0], "CategoryName") + " / " + Json.str(cat[1], "EndCategoryName"));
		o.addProperty("MinPrice", shops == 0 ? 0 : minPrice);
		o.addProperty("MaxPrice", maxPrice);
		o.addProperty("MinDeliverFee", shops == 0 ? 0 : minFee);
		o.addProperty("MaxDeliverFee", maxFee);
		o.addProperty("ShopCount", shops);
		return o;
	}

	private static String brandName(ShopData data, JsonObject p) {
		return Json.str(data.find("Brands", "BrandId", Json.str(p, "BrandId")), "BrandName");
	}

	/** {category, end category} of an end category id, or null. */
	private static JsonObject[] category(ShopData data, String endCategoryId) {
		for (JsonElement ce : data.list("Categories")) {
			for (JsonElement ee : Json.arr(ce.getAsJsonObject(), "Children")) {
				if (endCategoryId.equals(Json.str(ee.getAsJsonObject(), "EndCategoryId")))
					return new JsonObject[] { ce.getAsJsonObject(), ee.getAsJsonObject() };
			}
		}
		return null;
	}

	// ---- requests ("requirements")

	/**
	 * A new request of the signed-in user: {PublicGoodsId,Price,Qty} and the position as {Lat,Lng} or
	 * {CustomerLat,CustomerLng}; the buy-at-will form adds {DeliverAddressId,DeliverTime,Remark}. Data null.
	 */
	static Object newRequirement(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonObject goods = c.data.find("PublicGoods", "Id", c.str("PublicGoodsId"));
		if (goods == null)
			throw new ShopServer.Fail("400", "请选择商品");
		double price = c.number("Price", 0);
		int qty = c.integer("Qty", 0);
		if (price <= 0)
			throw new ShopServer.Fail("400", "请输入正确的意向价格");
		if (qty <= 0)
			throw new ShopServer.Fail("400", "请输入正确的意向数量");
		double[] at = position(c, "Lat", "Lng");
		if (at == null)
			at = position(c, "CustomerLat", "CustomerLng");
		if (at == null)
			throw new ShopServer.Fail("400", "定位失败，请重新定位");
		String addressId = c.str("DeliverAddressId");
		JsonObject address = null;
		if (!addressId.isEmpty() && (address = address(c.data, user, addressId)) == null)
			throw new ShopServer.Fail("400", "收货地址不存在");
		String deliverTime = c.str("DeliverTime");
		if (!deliverTime.isEmpty() && parse(deliverTime) == null)
			throw new ShopServer.Fail("400", "送达时间格式不正确");
		JsonObject r = new JsonObject();
		r.addProperty("RequirementId", c.data.nextId("Requirements", "RequirementId"));
		r.addProperty("UserId", Json.str(user, "UserId"));
		r.addProperty("PublicGoodsId", Json.str(goods, "Id"));
		r.addProperty("Price", price);
		r.addProperty("Qty", qty);
		r.addProperty("Lat", at[0]);
		r.addProperty("Lng", at[1]);
		r.addProperty("RequireTime", ShopData.now());
		r.addProperty("DeliverTime", deliverTime);
		r.addProperty("Remark", c.str("Remark"));
		if (address != null)
			receiver(r, address);
		c.data.list("Requirements").add(r);
		return null;
	}

	/** {Index,Size} -> the user's requests, newest first: [{RequirementId,PublicGoodsId,GoodsName,PublicGoodsName,Url,Price,Qty,RequireTime,DeliverTime,IsExpire}]. */
	static Object myRequirements(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		List<JsonObject> rows = new ArrayList<>();
		JsonArray all = c.data.list("Requirements");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (!userId.equals(Json.str(r, "UserId")))
				continue;
			JsonObject goods = c.data.find("PublicGoods", "Id", Json.str(r, "PublicGoodsId"));
			JsonObject o = new JsonObject();
			o.addProperty("RequirementId", Json.integer(r, "RequirementId", 0));
			o.addProperty("PublicGoodsId", Json.integer(r, "PublicGoodsId", 0));
			o.addProperty("GoodsName", Json.str(goods, "GoodsName"));
			o.addProperty("PublicGoodsName", Json.str(goods, "GoodsName"));
			o.addProperty("Url", Json.str(goods, "PicUrl"));
			o.addProperty("Price", Json.num(r, "Price", 0));
			o.addProperty("Qty", Json.integer(r, "Qty", 0));
			o.addProperty("RequireTime", Json.str(r, "RequireTime"));
			o.addProperty("DeliverTime", Json.str(r, "DeliverTime"));
			o.addProperty("IsExpire", expired(r));
			rows.add(o);
		}
		return page(rows, c.integer("Index", 0), c.integer("Size", 10));
	}

	/** {requirementId} -> {ReceiverName,ReceiverPhone,ReceiverAddress,PublicGoodsName,Remark,DeliverTime,Price,TotalAmount,Qty,IsExpire,Url}. */
	static Object requirementDetail(Call c) throws ShopServer.Fail {
		JsonObject r = ownRequirement(c);
		JsonObject goods = c.data.find("PublicGoods", "Id", Json.str(r, "PublicGoodsId"));
		JsonObject o = Json.pick(r, "ReceiverName", "ReceiverPhone", "ReceiverAddress");
		o.addProperty("PublicGoodsName", Json.str(goods, "GoodsName"));
		o.addProperty("Remark", Json.str(r, "Remark"));
		o.addProperty("DeliverTime", Json.str(r, "DeliverTime"));
		o.addProperty("Price", Json.num(r, "Price", 0));
		o.addProperty("TotalAmount", Json.money(Json.num(r, "Price", 0) * Json.integer(r, "Qty", 0)));
		o.addProperty("Qty", Json.integer(r, "Qty", 0));
		o.addProperty("IsExpire", expired(r));
		o.addProperty("Url", Json.str(goods, "PicUrl"));
		return o;
	}

	/** {requirementId}: cancels (removes) one of the user's requests. Data null. */
	static Object deleteRequirement(Call c) throws ShopServer.Fail {
		JsonObject r = ownRequirement(c);
		ShopData.removeIf(c.data.list("Requirements"), o -> o == r);
		return null;
	}

	private static JsonObject ownRequirement(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		JsonObject r = c.data.find("Requirements", "RequirementId", c.str("RequirementId"));
		if (r == null || !userId.equals(Json.str(r, "UserId")))
			throw new ShopServer.Fail("404", "需求不存在");
		return r;
	}

	/** Past its delivery time, or, without one, a day after it was made. */
	private static boolean expired(JsonObject r) {
		Date deliver = parse(Json.str(r, "DeliverTime"));
		Date made = parse(Json.str(r, "RequireTime"));
		long end = deliver != null ? deliver.getTime() : made == null ? Long.MAX_VALUE : made.getTime() + REQUEST_LIFE;
		return System.currentTimeMillis() > end;
	}

	// ---- group buying

	/**
	 * {Index,Size,Lat,Lng} -> the running group buys of the shops whose ServiceArea covers the position, nearest
	 * shop first: [{GroupBuyingId,GoodsId,GoodsName,Url,OriPrice,Price,TargetQty,CurrentQty,Slogan,BeginTime,EndTime,
	 * DeliverBeginTime,DeliverEndTime,NeedDeliverFee,AllowBonus,ShopId,DeliverFee,StatusName,Status,ShopName,RestDays}].
	 */
	static Object nearGroupBuying(Call c) throws ShopServer.Fail {
		double[] at = position(c, "Lat", "Lng");
		if (at == null)
			throw new ShopServer.Fail("400", "定位失败，请重新定位");
		List<JsonObject> rows = new ArrayList<>();
		List<Double> distances = new ArrayList<>();
		for (JsonElement e : c.data.list("GroupBuyings")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			if (shop == null || !serves(shop, at) || status(c.data, g) != RUNNING)
				continue;
			double d = distance(at, shop);
			int i = 0;
			while (i < distances.size() && distances.get(i) <= d)
				i++;
			rows.add(i, groupRow(c.data, g, shop));
			distances.add(i, d);
		}
		return page(rows, c.integer("Index", 0), c.integer("Size", 10));
	}

	private static JsonObject groupRow(ShopData data, JsonObject g, JsonObject shop) {
		JsonObject goods = data.goods(Json.str(g, "GoodsId"));
		int status = status(data, g);
		JsonObject o = new JsonObject();
		o.addProperty("GroupBuyingId", Json.integer(g, "GroupBuyingId", 0));
		o.addProperty("GoodsId", Json.integer(g, "GoodsId", 0));
		o.addProperty("GoodsName", Json.str(goods, "GoodsName"));
		o.addProperty("Url", Json.str(goods, "TinyPicture"));
		o.addProperty("OriPrice", Json.num(goods, "OriPrice", Json.num(goods, "Price", 0)));
		o.addProperty("Price", Json.num(g, "Price", 0));
		o.addProperty("TargetQty", Json.integer(g, "TargetQty", 0));
		o.addProperty("CurrentQty", joinedQty(data, g));
		o.addProperty("Slogan", Json.str(g, "Slogan"));
		o.addProperty("BeginTime", Json.str(g, "BeginTime"));
		o.addProperty("EndTime", Json.str(g, "EndTime"));
		o.addProperty("DeliverBeginTime", Json.str(shop, "DeliverBeginTime"));
		o.addProperty("DeliverEndTime", Json.str(shop, "DeliverEndTime"));
		o.addProperty("NeedDeliverFee", Json.bool(g, "NeedDeliverFee"));
		o.addProperty("AllowBonus", Json.bool(g, "AllowBonus"));
		o.addProperty("ShopId", Json.str(shop, "ShopId"));
		o.addProperty("DeliverFee", deliverFee(g, shop));
		o.addProperty("StatusName", STATUS_NAMES[status]);
		o.addProperty("Status", status);
		o.addProperty("ShopName", Json.str(shop, "ShopName"));
		Date end = parse(Json.str(g, "EndTime"));
		long left = end == null ? 0 : end.getTime() - System.currentTimeMillis();
		o.addProperty("RestDays", left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY));
		return o;
	}

	/**
	 * {GroupBuyingId,Qty,DeliverAddressId,Bonus}: the user joins a running group buy once; Bonus (red packets) is
	 * taken from the wallet and may not exceed it nor the amount (Price×Qty + delivery fee), and only where the
	 * group buy allows it. -> {GroupBuyingDetailId}.
	 */
	static Object joinGroupBuying(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String userId = Json.str(user, "UserId");
		JsonObject g = c.data.find("GroupBuyings", "GroupBuyingId", c.str("GroupBuyingId"));
		if (g == null)
			throw new ShopServer.Fail("404", "活动不存在");
		if (status(c.data, g) != RUNNING)
			throw new ShopServer.Fail("400", "活动不在进行中");
		for (JsonElement e : c.data.list("GroupBuyingDetails")) {
			JsonObject d = e.getAsJsonObject();
			if (userId.equals(Json.str(d, "UserId")) && Json.str(g, "GroupBuyingId").equals(Json.str(d, "GroupBuyingId")))
				throw new ShopServer.Fail("400", "您已参加该活动");
		}
		int qty = c.integer("Qty", 0);
		if (qty <= 0)
			throw new ShopServer.Fail("400", "商品数量要大于0");
		JsonObject address = address(c.data, user, c.str("DeliverAddressId"));
		if (address == null)
			throw new ShopServer.Fail("400", "请选择地址");
		double bonus = Json.money(c.number("Bonus", 0));
		double amount = Json.money(Json.num(g, "Price", 0) * qty + deliverFee(g, c.data.shop(Json.str(g, "ShopId"))));
		if (bonus < 0 || (bonus > 0 && !Json.bool(g, "AllowBonus")))
			throw new ShopServer.Fail("400", "该活动不能使用红包");
		if (bonus > Json.num(user, "Bonus", 0) || bonus > amount)
			throw new ShopServer.Fail("400", "红包金额超出可用范围");
		user.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0) - bonus));
		JsonObject d = new JsonObject();
		String id = c.data.nextId("GroupBuyingDetails", "GroupBuyingDetailId");
		d.addProperty("GroupBuyingDetailId", id);
		d.addProperty("GroupBuyingId", Json.str(g, "GroupBuyingId"));
		d.addProperty("UserId", userId);
		d.addProperty("Qty", qty);
		d.addProperty("Bonus", bonus);
		d.addProperty("JoinTime", ShopData.now());
		receiver(d, address);
		c.data.list("GroupBuyingDetails").add(d);
		JsonObject o = new JsonObject();
		o.addProperty("GroupBuyingDetailId", Integer.parseInt(id));
		return o;
	}

	/**
	 * {Index,Size} -> the user's group-buy entries, newest first: [{GroupBuyingDetailId,GoodsName,Url,Price,Bonus,
	 * TotalAmount,ShopName,StatusName,ReceiverName,ReceiverPhone,ReceiverAddress}]; TotalAmount = Price×Qty +
	 * delivery fee − Bonus.
	 */
	static Object myGroupBuying(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		List<JsonObject> rows = new ArrayList<>();
		JsonArray all = c.data.list("GroupBuyingDetails");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject d = all.get(i).getAsJsonObject();
			JsonObject g = c.data.find("GroupBuyings", "GroupBuyingId", Json.str(d, "GroupBuyingId"));
			if (!userId.equals(Json.str(d, "UserId")) || g == null)
				continue;
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			JsonObject goods = c.data.goods(Json.str(g, "GoodsId"));
			double price = Json.num(g, "Price", 0), bonus = Json.num(d, "Bonus", 0);
			JsonObject o = new JsonObject();
			o.addProperty("GroupBuyingDetailId", Json.integer(d, "GroupBuyingDetailId", 0));
			o.addProperty("GoodsName", Json.str(goods, "GoodsName"));
			o.addProperty("Url", Json.str(goods, "TinyPicture"));
			o.addProperty("Price", price);
			o.addProperty("Bonus", bonus);
			o.addProperty("TotalAmount", Json.money(price * Json.integer(d, "Qty", 0) + deliverFee(g, shop) - bonus));
			o.addProperty("ShopName", Json.str(shop, "ShopName"));
			o.addProperty("StatusName", entryStatus(c.data, g, d));
			o.addProperty("ReceiverName", Json.str(d, "ReceiverName"));
			o.addProperty("ReceiverPhone", Json.str(d, "ReceiverPhone"));
			o.addProperty("ReceiverAddress", Json.str(d, "ReceiverAddress"));
			rows.add(o);
		}
		return page(rows, c.integer("Index", 0), c.integer("Size", 10));
	}

	/** {GroupBuyingDetailId}: leaves a running group buy; the bonus goes back to the wallet. Data null. */
	static Object quitGroupBuying(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonObject d = c.data.find("GroupBuyingDetails", "GroupBuyingDetailId", c.str("GroupBuyingDetailId"));
		if (d == null || !Json.str(user, "UserId").equals(Json.str(d, "UserId")))
			throw new ShopServer.Fail("404", "参团记录不存在");
		JsonObject g = c.data.find("GroupBuyings", "GroupBuyingId", Json.str(d, "GroupBuyingId"));
		if (g != null && status(c.data, g) != RUNNING)
			throw new ShopServer.Fail("400", "活动已结束，不能退出");
		user.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0) + Json.num(d, "Bonus", 0)));
		ShopData.removeIf(c.data.list("GroupBuyingDetails"), o -> o == d);
		return null;
	}

	private static final int NOT_STARTED = 0, RUNNING = 1, REACHED = 2, FAILED = 3;
	private static final String[] STATUS_NAMES = { "未开始", "进行中", "拼团成功", "拼团失败" };

	private static int status(ShopData data, JsonObject g) {
		long now = System.currentTimeMillis();
		Date begin = parse(Json.str(g, "BeginTime")), end = parse(Json.str(g, "EndTime"));
		if (begin != null && now < begin.getTime())
			return NOT_STARTED;
		if (end == null || now <= end.getTime())
			return RUNNING;
		return joinedQty(data, g) >= Json.integer(g, "TargetQty", 0) ? REACHED : FAILED;
	}

	/** An entry: 拼团中 while running, then 待收货 / 已收货 (Received) when the target was reached, else 拼团失败. */
	private static String entryStatus(ShopData data, JsonObject g, JsonObject d) {
		switch (status(data, g)) {
		case RUNNING:
		case NOT_STARTED:
			return "拼团中";
		case REACHED:
			return Json.bool(d, "Received") ? "已收货" : "待收货";
		default:
			return "拼团失败";
		}
	}

	private static int joinedQty(ShopData data, JsonObject g) {
		int qty = 0;
		for (JsonElement e : data.list("GroupBuyingDetails")) {
			if (Json.str(g, "GroupBuyingId").equals(Json.str(e.getAsJsonObject(), "GroupBuyingId")))
				qty += Json.integer(e.getAsJsonObject(), "Qty", 0);
		}
		return qty;
	}

	private static double deliverFee(JsonObject g, JsonObject shop) {
		return Json.bool(g, "NeedDeliverFee") ? Json.num(shop, "DeliverFee", 0) : 0;
	}

	// ---- shared

	/** One of the user's addresses (mine area's "Addresses" list), or null. */
	private static JsonObject address(ShopData data, JsonObject user, String addressId) {
		JsonObject a = data.find("Addresses", "AddressInfoId", addressId);
		return a != null && Json.str(user, "UserId").equals(Json.str(a, "UserId")) ? a : null;
	}

	/** Copies the receiver of an address. */
	private static void receiver(JsonObject to, JsonObject address) {
		to.addProperty("DeliverAddressId", Json.str(address, "AddressInfoId"));
		to.addProperty("ReceiverName", Json.str(address, "Name"));
		to.addProperty("ReceiverPhone", Json.str(address, "Phone"));
		to.addProperty("ReceiverAddress", Json.str(address, "Address"));
	}

	/** {lat, lng} from two request fields, or null when missing or 0. */
	private static double[] position(Call c, String latKey, String lngKey) {
		double lat = c.number(latKey, 0), lng = c.number(lngKey, 0);
		return lat == 0 || lng == 0 ? null : new double[] { lat, lng };
	}

	/** The shop delivers to the point: within its ServiceArea (metres). */
	private static boolean serves(JsonObject shop, double[] at) {
		return distance(at, shop) <= Json.num(shop, "ServiceArea", 0);
	}

	/** Great-circle distance in metres from the point to the shop. */
	private static double distance(double[] at, JsonObject shop) {
		double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(Json.num(shop, "Lat", 0));
		double dLat = lat2 - lat1, dLng = Math.toRadians(Json.num(shop, "Lng", 0) - at[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static JsonArray page(List<JsonObject> rows, int index, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(0, index); i < rows.size() && out.size() < Math.max(0, size); i++)
			out.add(rows.get(i));
		return out;
	}

	private static String format(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	/** "yyyy-MM-dd HH:mm[:ss]" -> Date, or null. */
	private static Date parse(String s) {
		if (s == null || s.isEmpty())
			return null;
		for (String f : new String[] { TIME, "yyyy-MM-dd HH:mm" }) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setLenient(false);
				return fmt.parse(s);
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}
}
