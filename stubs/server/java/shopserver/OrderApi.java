/* Part of the replacement for the shop's backend (used by tests and the start command): cart amounts, orders and
 * their states, comments and picture uploads. Orders live in the "Orders" list (seeded from
 * data-order.json, where an order names its goods and quantities and how long ago it was placed; names, prices
 * and amounts are filled in from the goods and shops when the server starts). Amounts: the goods at their current
 * price, the shop's delivery fee unless the goods reach the free-delivery price of its DeliverRules entry, less
 * the bonus used (taken from the user's wallet, given back when the order is cancelled). States and their names
 * follow the OrderStateEnum dictionary of the seed data. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderApi {

	static final int WAITING = 100000301;
	static final int ACCEPTED = 100000302;
	static final int CUSTOMER_CANCEL = 100000305;
	static final int FINISHED = 100000307;
	static final int TO_COMMENT = 100000308;
	static final int COMMENTED = 100000309;
	/** ApplicationSystem of drug goods: an order holding one needs prescription pictures. */
	static final int DRUG = 100003001;
	static final String STATE_ENUM = "Bproject.Bproject.OrderStateEnum";
	static final String PAY_ENUM = "Bproject.Bproject.PayMethodEnum";
	static final String DELIVER_ENUM = "Bproject.Bproject.DeliverTypeEnum";

	private OrderApi() {
	}

	static void register(ShopServer s) {
		seed(s.data);
		String cart = "/ShopingCar/ShoppingCartVirtualImp/";
		String order = "/ShopingCar/ShopOrderVirtualImp/";
		s.route(cart + "CalcGoodsAmount", OrderApi::calcGoodsAmount);
		s.route(order + "CreateOrder", OrderApi::createOrder);
		s.route(order + "GetUserOrderList", OrderApi::userOrderList);
		s.route(order + "GetOrderDetail", OrderApi::orderDetail);
		s.route(order + "CustomerCancelOrder", OrderApi::cancelOrder);
		s.route(order + "ConfirmOrder", OrderApi::confirmOrder);
		s.route(order + "CommentOrder", OrderApi::commentOrder);
		s.route("/File/FileServiceVirtualImp/UpImage", OrderApi::upImage);
	}

	// ---- amounts

	/** One shop's lines priced from the server's goods. */
	private static final class Bill {
		final JsonObject shop;
		final JsonArray lines = new JsonArray();
		/** At list price (OriPrice), the promotion discount, and what the goods cost. */
		double listAmount, discount, amount, deliverFee;
		int qty;
		boolean needPic;

		Bill(JsonObject shop) {
			this.shop = shop;
		}

		void add(JsonObject g, int q) {
			double price = Json.num(g, "Price", 0);
			double ori = Math.max(Json.num(g, "OriPrice", price), price);
			listAmount += ori * q;
			discount += (ori - price) * q;
			amount += price * q;
			qty += q;
			needPic |= Json.integer(g, "ApplicationSystem", 0) == DRUG;
			JsonObject line = new JsonObject();
			line.addProperty("GoodsId", Json.str(g, "GoodsId"));
			line.addProperty("GoodsName", Json.str(g, "GoodsName"));
			line.addProperty("TinyPicture", Json.str(g, "TinyPicture"));
			line.addProperty("Price", price);
			line.addProperty("Qty", q);
			line.addProperty("ApplicationSystem", Json.integer(g, "ApplicationSystem", 0));
			lines.add(line);
		}

		/** After the lines: the shop's delivery fee, none when nothing is bought or its free-delivery price is reached. */
		void close(ShopData data) {
			listAmount = Json.money(listAmount);
			discount = Json.money(discount);
			amount = Json.money(amount);
			JsonObject rule = data.find("DeliverRules", "ShopId", Json.str(shop, "ShopId"));
			double free = rule == null ? -1 : Json.num(rule, "FreeDeliverPrice", -1);
			deliverFee = qty == 0 || (free >= 0 && amount >= free) ? 0 : Json.num(shop, "DeliverFee", 0);
		}

		double total() {
			return Json.money(amount + deliverFee);
		}
	}

	/** The goods of that id; an unknown one means the client's cart is stale (Code 410). */
	private static JsonObject goods(Call c, String goodsId) throws ShopServer.Fail {
		JsonObject g = c.data.goods(goodsId);
		if (g == null)
			throw new ShopServer.Fail("410", "商品已下架，请刷新订单");
		return g;
	}

	private static JsonObject shopOf(Call c, JsonObject g) throws ShopServer.Fail {
		JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
		if (shop == null)
			throw new ShopServer.Fail("410", "店铺不存在，请刷新订单");
		return shop;
	}

	/**
	 * {UserId?,GoodsList:[{GoodsId,Qty,Price,IsCalc}]} (one shop's goods) -> {ShopAmount (at list price),DiscountAmount,
	 * DeliverFee,TotalAmount (ShopAmount − DiscountAmount + DeliverFee),MinDeliverPrice,HasInvoice,AllowBonus,NeedPic}
	 * over the IsCalc lines. A price other than the server's, or unknown goods, answer Code 410.
	 */
	static Object calcGoodsAmount(Call c) throws ShopServer.Fail {
		c.user();
		Bill bill = null;
		for (JsonElement e : c.array("GoodsList")) {
			if (!e.isJsonObject())
				continue;
			JsonObject line = e.getAsJsonObject();
			JsonObject g = goods(c, Json.str(line, "GoodsId"));
			if (Json.get(line, "Price") != null && Math.abs(Json.num(line, "Price", 0) - Json.num(g, "Price", 0)) > 0.001)
				throw new ShopServer.Fail("410", "商品价格已变化，请刷新订单");
			JsonObject shop = shopOf(c, g);
			if (bill == null)
				bill = new Bill(shop);
			else if (bill.shop != shop)
				throw new ShopServer.Fail("400", "只能结算同一店铺的商品");
			if (Json.bool(line, "IsCalc"))
				bill.add(g, Math.max(0, Json.integer(line, "Qty", 0)));
		}
		if (bill == null)
			throw new ShopServer.Fail("400", "请选择商品");
		bill.close(c.data);
		JsonObject o = new JsonObject();
		o.addProperty("ShopAmount", bill.listAmount);
		o.addProperty("DiscountAmount", bill.discount);
		o.addProperty("DeliverFee", bill.deliverFee);
		o.addProperty("TotalAmount", bill.total());
		o.addProperty("MinDeliverPrice", Json.num(bill.shop, "MinDeliverPrice", 0));
		o.addProperty("HasInvoice", Json.bool(bill.shop, "HasInvoice"));
		o.addProperty("AllowBonus", Json.bool(bill.shop, "AllowBonus"));
		o.addProperty("NeedPic", bill.needPic);
		return o;
	}

	// ---- creating an order

	/**
	 * {AddressInfoId,ArrivalTime,PayMethod,InvoiceInfo,Remark,Bonus,ShopId,PicList?,GoodsList:[{GoodsId,ShoppingCartCount}]}
	 * -> the new order's id (a string). The goods must reach the shop's minimum delivery price; drug goods need
	 * uploaded pictures; the bonus comes out of the wallet. The goods leave the user's server cart, and an order
	 * notice goes to the user's messages.
	 */
	static Object createOrder(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String userId = Json.str(user, "UserId");
		JsonObject shop = c.data.shop(c.str("ShopId"));
		if (shop == null)
			throw new ShopServer.Fail("410", "店铺不存在，请刷新订单");
		Bill bill = new Bill(shop);
		List<String> ids = new ArrayList<>();
		for (JsonElement e : c.array("GoodsList")) {
			if (!e.isJsonObject())
				continue;
			JsonObject line = e.getAsJsonObject();
			JsonObject g = goods(c, Json.str(line, "GoodsId"));
			if (shopOf(c, g) != shop)
				throw new ShopServer.Fail("410", "商品不属于该店铺，请刷新订单");
			int qty = Json.integer(line, "ShoppingCartCount", 0);
			if (qty <= 0)
				throw new ShopServer.Fail("400", "商品数量为零,请刷新重试");
			bill.add(g, qty);
			ids.add(Json.str(g, "GoodsId"));
		}
		if (ids.isEmpty())
			throw new ShopServer.Fail("400", "请选择商品");
		bill.close(c.data);
		double min = Json.num(shop, "MinDeliverPrice", 0);
		if (bill.amount < min)
			throw new ShopServer.Fail("400", "未达到起送价¥" + Json.money(min));
		JsonObject address = address(c.data, userId, c.str("AddressInfoId"));
		if (address == null)
			throw new ShopServer.Fail("400", "请选择收货地址");
		String payName = enumText(c.data, PAY_ENUM, c.str("PayMethod"));
		if (payName == null)
			throw new ShopServer.Fail("400", "请选择支付方式");
		String invoice = c.str("InvoiceInfo");
		String remark = c.str("Remark");
		if (invoice.length() > 200 || remark.length() > 200)
			throw new ShopServer.Fail("400", "发票信息和备注不能超过200字");
		JsonArray pics = new JsonArray();
		for (JsonElement e : c.array("PicList")) {
			String key = e.isJsonPrimitive() ? e.getAsString() : "";
			JsonObject up = c.data.find("Uploads", "Key", key);
			if (up == null || !userId.equals(Json.str(up, "UserId")))
				throw new ShopServer.Fail("400", "处方图片不存在，请重新上传");
			pics.add(key);
		}
		if (pics.size() > 5)
			throw new ShopServer.Fail("400", "最多上传5张处方图片");
		if (bill.needPic && pics.size() == 0)
			throw new ShopServer.Fail("400", "请上传处方");
		double bonus = Json.money(c.number("Bonus", 0));
		if (bonus < 0)
			throw new ShopServer.Fail("400", "红包金额不正确");
		if (bonus > 0 && !Json.bool(shop, "AllowBonus"))
			throw new ShopServer.Fail("400", "该店铺不支持使用红包");
		double wallet = Json.num(user, "Bonus", 0);
		if (bonus > wallet + 0.001)
			throw new ShopServer.Fail("400", "红包余额不足");
		if (bonus > bill.total() + 0.001)
			throw new ShopServer.Fail("400", "红包金额不能超过订单金额");

		String now = ShopData.now();
		String orderId = c.data.nextId("Orders", "OrderId");
		JsonObject o = new JsonObject();
		o.addProperty("OrderId", orderId);
		o.addProperty("UserId", userId);
		o.addProperty("ShopId", Json.str(shop, "ShopId"));
		o.addProperty("State", WAITING);
		o.addProperty("OrderTime", now);
		o.add("Lines", bill.lines);
		o.addProperty("Bonus", bonus);
		o.addProperty("PayMethod", c.str("PayMethod"));
		o.addProperty("DeliverTime", c.str("ArrivalTime"));
		o.addProperty("InvoiceInfo", invoice);
		o.addProperty("Remark", remark);
		o.add("PicList", pics);
		o.addProperty("Receiver", Json.str(address, "Name"));
		o.addProperty("CustomerPhone", Json.str(address, "Phone"));
		o.addProperty("Address", addressText(c.data, address));
		fill(c.data, o, bill);
		c.data.list("Orders").add(o);

		user.addProperty("Bonus", Json.money(wallet - bonus));
		ShopData.removeIf(Json.arr(user, "Cart"), l -> ids.contains(Json.str(l, "GoodsId")));
		JsonObject m = new JsonObject();
		m.addProperty("MessageId", c.data.nextId("Messages", "MessageId"));
		m.addProperty("UserId", userId);
		m.addProperty("Title", "订单已提交");
		m.addProperty("Content", "您在" + Json.str(shop, "ShopName") + "的订单" + Json.str(o, "OrderNo") + "已提交，等待商家接单。");
		m.addProperty("SendTime", now);
		m.addProperty("SenderName", "订单通知");
		m.addProperty("Updated", now);
		c.data.list("Messages").add(m);
		return orderId;
	}

	/** Completes an order from its bill: names, amounts, order number and the fields a new order starts with. */
	private static void fill(ShopData data, JsonObject o, Bill bill) {
		o.addProperty("ShopName", Json.str(bill.shop, "ShopName"));
		o.addProperty("Qty", bill.qty);
		o.addProperty("Amount", bill.amount);
		o.addProperty("DeliverFee", bill.deliverFee);
		o.addProperty("TotalAmount", bill.total());
		o.addProperty("PayAmount", Json.money(bill.total() - Json.num(o, "Bonus", 0)));
		o.addProperty("StateName", enumText(data, STATE_ENUM, Json.str(o, "State")));
		o.addProperty("PayMethodName", enumText(data, PAY_ENUM, Json.str(o, "PayMethod")));
		o.addProperty("UpdateTime", Json.str(o, "UpdateTime", Json.str(o, "OrderTime")));
		o.addProperty("OrderNo", Json.str(o, "OrderTime").replaceAll("\\D", "").substring(0, 8)
				+ String.format("%06d", Long.parseLong(Json.str(o, "OrderId"))));
		if (Json.get(o, "CancelRemark") == null)
			o.addProperty("CancelRemark", "");
		if (Json.get(o, "PicList") == null)
			o.add("PicList", new JsonArray());
	}

	/** Seeded orders: lines priced from today's goods, times counted back from now by MinutesAgo. */
	private static void seed(ShopData data) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JsonElement e : data.list("Orders")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject shop = data.shop(Json.str(o, "ShopId"));
			Bill bill = new Bill(shop);
			for (JsonElement le : Json.arr(o, "Lines")) {
				JsonObject line = le.getAsJsonObject();
				bill.add(data.goods(Json.str(line, "GoodsId")), Json.integer(line, "Qty", 1));
			}
			bill.close(data);
			o.add("Lines", bill.lines);
			String time = f.format(new Date(System.currentTimeMillis() - 60000L * Json.integer(o, "MinutesAgo", 0)));
			o.addProperty("OrderTime", time);
			if (Json.get(o, "DeliverTime") == null)
				o.addProperty("DeliverTime", time.substring(0, 16));
			fill(data, o, bill);
		}
	}

	// ---- addresses (the mine area's "Addresses"; names come from the Areas tree)

	private static JsonObject address(ShopData data, String userId, String addressId) {
		for (JsonElement e : data.list("Addresses")) {
			JsonObject a = e.getAsJsonObject();
			if (!addressId.isEmpty() && addressId.equals(Json.str(a, "AddressInfoId")) && userId.equals(Json.str(a, "UserId")))
				return a;
		}
		return null;
	}

	/** "广东省广州市越秀区府前路1号"; a self-pickup address reads as its deliver type ("到店自提"). */
	private static String addressText(ShopData data, JsonObject a) {
		if (Json.integer(a, "DeliverType", 0) == 100001802) {
			String name = enumText(data, DELIVER_ENUM, Json.str(a, "DeliverType"));
			return name == null ? "" : name;
		}
		StringBuilder sb = new StringBuilder();
		for (String key : new String[] {"ProvinceCode", "CityCode", "AreaCode"}) {
			String name = areaName(Json.arr(data.root, "Areas"), Json.str(a, key));
			if (name != null)
				sb.append(name);
		}
		return sb.append(Json.str(a, "Address")).toString();
	}

	private static String areaName(JsonArray areas, String id) {
		for (JsonElement e : areas) {
			JsonObject area = e.getAsJsonObject();
			if (id.equals(Json.str(area, "Id")))
				return Json.str(area, "Text");
			String name = areaName(Json.arr(area, "Children"), id);
			if (name != null)
				return name;
		}
		return null;
	}

	/** The Text of a dictionary's item with that value, or null. */
	private static String enumText(ShopData data, String key, String value) {
		JsonObject en = data.find("Enums", "Key", key);
		if (en != null) {
			for (JsonElement e : Json.arr(en, "Items")) {
				if (value.equals(Json.str(e.getAsJsonObject(), "Value")))
					return Json.str(e.getAsJsonObject(), "Text");
			}
		}
		return null;
	}

	// ---- the user's orders

	private static JsonObject order(Call c, JsonObject user) throws ShopServer.Fail {
		JsonObject o = c.data.find("Orders", "OrderId", c.str("OrderId"));
		if (o == null || !Json.str(user, "UserId").equals(Json.str(o, "UserId")))
			throw new ShopServer.Fail("404", "订单不存在");
		return o;
	}

	/**
	 * {State?,Size,Index,LastUpdateTime?} -> the user's orders changed at or after LastUpdateTime, newest first, from
	 * offset Index: [{OrderId,ShopId,ShopName,OrderTime,State,StateName,Amount,Qty,TotalAmount,GoodsList}] + HostDate.
	 */
	static Object userOrderList(Call c) throws ShopServer.Fail {
		String userId = Json.str(c.user(), "UserId");
		String since = c.str("LastUpdateTime");
		String state = c.str("State");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : c.data.list("Orders")) {
			JsonObject o = e.getAsJsonObject();
			if (userId.equals(Json.str(o, "UserId")) && Json.str(o, "UpdateTime").compareTo(since) >= 0
					&& (state.isEmpty() || state.equals("0") || state.equals(Json.str(o, "State"))))
				mine.add(o);
		}
		mine.sort((a, b) -> {
			int t = Json.str(b, "OrderTime").compareTo(Json.str(a, "OrderTime"));
			return t != 0 ? t : Double.compare(Json.num(b, "OrderId", 0), Json.num(a, "OrderId", 0));
		});
		int index = Math.max(0, c.integer("Index", 0));
		int size = c.integer("Size", 10);
		JsonArray out = new JsonArray();
		for (int i = index; i < mine.size() && i < index + size; i++) {
			JsonObject o = mine.get(i);
			JsonObject r = new JsonObject();
			r.addProperty("OrderId", (long) Json.num(o, "OrderId", 0));
			r.addProperty("ShopId", Json.str(o, "ShopId"));
			r.addProperty("ShopName", Json.str(o, "ShopName"));
			r.addProperty("OrderTime", Json.str(o, "OrderTime"));
			r.addProperty("State", Json.integer(o, "State", 0));
			r.addProperty("StateName", Json.str(o, "StateName"));
			r.addProperty("Amount", Json.num(o, "Amount", 0));
			r.addProperty("Qty", Json.integer(o, "Qty", 0));
			r.addProperty("TotalAmount", Json.num(o, "TotalAmount", 0));
			r.add("GoodsList", Json.arr(o, "Lines").deepCopy());
			out.add(r);
		}
		c.withHostDate();
		return out;
	}

	/**
	 * {UserId,OrderId} -> {OrderNo,State,StateName,ShopName,ShopPhone,Receiver,CustomerPhone,Address,OrderTime,
	 * PayMethodName,DeliverTime,InvoiceInfo,Remark,Amount,DeliverFee,Bonus,PayAmount,CancelRemark,PicList:{"0":key,…}}.
	 */
	static Object orderDetail(Call c) throws ShopServer.Fail {
		JsonObject o = order(c, c.user());
		JsonObject d = Json.pick(o, "OrderNo", "State", "StateName", "ShopName", "Receiver", "CustomerPhone", "Address",
				"OrderTime", "PayMethodName", "DeliverTime", "InvoiceInfo", "Remark", "Amount", "DeliverFee", "Bonus",
				"PayAmount", "CancelRemark");
		JsonObject shop = c.data.shop(Json.str(o, "ShopId"));
		d.addProperty("ShopPhone", shop == null ? "" : Json.str(shop, "Phone"));
		JsonObject pics = new JsonObject();
		JsonArray list = Json.arr(o, "PicList");
		for (int i = 0; i < list.size(); i++)
			pics.add(Integer.toString(i), list.get(i));
		d.add("PicList", pics);
		return d;
	}

	private static Object moveTo(Call c, JsonObject o, int state) {
		o.addProperty("State", state);
		o.addProperty("StateName", enumText(c.data, STATE_ENUM, Integer.toString(state)));
		o.addProperty("UpdateTime", ShopData.now());
		return Json.pick(o, "State", "StateName");
	}

	/** {OrderId,CancelRemark}: a waiting or accepted order is cancelled by the customer; the bonus goes back. {State,StateName}. */
	static Object cancelOrder(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonObject o = order(c, user);
		int state = Json.integer(o, "State", 0);
		if (state != WAITING && state != ACCEPTED)
			throw new ShopServer.Fail("400", "订单当前状态不能取消");
		o.addProperty("CancelRemark", c.str("CancelRemark"));
		user.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0) + Json.num(o, "Bonus", 0)));
		return moveTo(c, o, CUSTOMER_CANCEL);
	}

	/** {OrderId}: the customer confirms receipt of an accepted (or finished) order; it waits for a comment. {State,StateName}. */
	static Object confirmOrder(Call c) throws ShopServer.Fail {
		JsonObject o = order(c, c.user());
		int state = Json.integer(o, "State", 0);
		if (state != ACCEPTED && state != FINISHED)
			throw new ShopServer.Fail("400", "订单当前状态不能确认收货");
		return moveTo(c, o, TO_COMMENT);
	}

	/**
	 * {OrderId,CommentPerson,Content,SpeedScore,QualityScore,ServiceScore (1..5)}: a comment on an order waiting for
	 * one, kept in "Comments" for its shop; the order becomes commented. {State,StateName}.
	 */
	static Object commentOrder(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonObject o = order(c, user);
		if (Json.integer(o, "State", 0) != TO_COMMENT)
			throw new ShopServer.Fail("400", "订单当前状态不能评价");
		String[] scores = {"SpeedScore", "QualityScore", "ServiceScore"};
		String[] names = {"送货速度", "商品质量", "服务态度"};
		JsonObject comment = new JsonObject();
		comment.addProperty("CommentId", c.data.nextId("Comments", "CommentId"));
		comment.addProperty("ShopId", Json.str(o, "ShopId"));
		comment.addProperty("OrderId", Json.str(o, "OrderId"));
		comment.addProperty("UserId", Json.str(user, "UserId"));
		comment.addProperty("CommentPerson", c.str("CommentPerson"));
		comment.addProperty("Content", c.str("Content"));
		for (int i = 0; i < scores.length; i++) {
			int score = c.integer(scores[i], 0);
			if (score < 1 || score > 5)
				throw new ShopServer.Fail("400", "请为" + names[i] + "评分");
			comment.addProperty(scores[i], score);
		}
		comment.addProperty("CommentTime", ShopData.now());
		c.data.list("Comments").add(comment);
		return moveTo(c, o, COMMENTED);
	}

	// ---- pictures

	/**
	 * A multipart upload with the picture in the part named "file" (an image/* part, not empty) -> the stored image's
	 * key ("upload/<n>.<ext>"), which the image hosts then serve and CreateOrder accepts in PicList.
	 */
	static Object upImage(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String text = c.text == null ? "" : c.text;
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0)
			throw new ShopServer.Fail("400", "请选择图片");
		String boundary = text.substring(0, eol);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head).toLowerCase();
			if (!headers.contains("name=\"file\""))
				continue;
			if (!headers.contains("content-type: image/"))
				throw new ShopServer.Fail("400", "只能上传图片");
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			if (content.isEmpty())
				throw new ShopServer.Fail("400", "图片为空");
			String id = c.data.nextId("Uploads", "Id");
			String key = "upload/" + id + (headers.contains("image/png") ? ".png" : ".jpg");
			JsonObject up = new JsonObject();
			up.addProperty("Id", id);
			up.addProperty("Key", key);
			up.addProperty("UserId", Json.str(user, "UserId"));
			up.addProperty("Size", content.length());
			up.addProperty("Time", ShopData.now());
			c.data.list("Uploads").add(up);
			return key;
		}
		throw new ShopServer.Fail("400", "请选择图片");
	}
}
