/* Part of the replacement for the shop's backend (used by tests and the start command): accounts (login,
 * registration, SMS codes, passwords, phone change, profile), the signed-in user's server cart and the
 * unread-message feed. Passwords arrive already encrypted by the app (CryptoUtil.EncryptAsDoNet) and are
 * stored and compared as opaque strings. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class AccountApi {

	static final String ACTION_REGISTER = "100001601";
	static final String ACTION_RESET_PWD = "100001602";
	static final String ACTION_OLD_PHONE = "100001603";

	private AccountApi() {
	}

	static void register(ShopServer s) {
		String cc = "/Customer/CustomerVirtualImp/";
		s.routeTls(cc + "Login", AccountApi::login);
		s.routeTls(cc + "Register", AccountApi::registerUser);
		s.route(cc + "SendVCode", AccountApi::sendVCode);
		s.route(cc + "ExistPhone", AccountApi::existPhone);
		s.routeTls(cc + "ResetPwd", AccountApi::resetPwd);
		s.routeTls(cc + "ChangePwd", AccountApi::changePwd);
		s.routeTls(cc + "ChangePhoneNo", AccountApi::changePhoneNo);
		s.route(cc + "GetUserInfo", AccountApi::userInfo);
		s.route("/ShopingCar/ShoppingCartVirtualImp/GetCartData", AccountApi::cartData);
		s.route("/ShopingCar/ShoppingCartVirtualImp/SyncCart", AccountApi::syncCart);
		s.route("/Message/MessageVirtualImp/GetUnReadMessageList", AccountApi::unreadMessages);
	}

	private static String phone(Call c, String key) throws ShopServer.Fail {
		String p = c.str(key);
		if (p.isEmpty())
			throw new ShopServer.Fail("400", "请输入手机号码");
		if (!p.matches("1\\d{10}"))
			throw new ShopServer.Fail("400", "手机号码格式不正确");
		return p;
	}

	private static JsonObject session(Call c, JsonObject user) {
		String id = Json.str(user, "UserId");
		JsonObject o = new JsonObject();
		o.addProperty("UserId", id);
		o.addProperty("Phone", Json.str(user, "Phone"));
		o.addProperty("UserName", Json.str(user, "Name"));
		o.addProperty("Token", c.data.issueToken(id));
		return o;
	}

	/** {Phone,Password} -> {UserId,Phone,UserName,Token}. */
	static Object login(Call c) throws ShopServer.Fail {
		String phone = phone(c, "Phone");
		String pwd = c.str("Password");
		JsonObject user = c.data.userByPhone(phone);
		if (user == null)
			throw new ShopServer.Fail("400", "该手机号码尚未注册");
		if (pwd.isEmpty() || !pwd.equals(Json.str(user, "Password")))
			throw new ShopServer.Fail("400", "手机号码或密码错误");
		if (Json.bool(user, "Disabled"))
			throw new ShopServer.Fail("B001", "账号已被停用");
		return session(c, user);
	}

	/** {Phone,Password,VCode,Name} -> new user, signed in: {UserId,Phone,UserName,Token}. */
	static Object registerUser(Call c) throws ShopServer.Fail {
		String phone = phone(c, "Phone");
		String pwd = c.str("Password");
		if (c.data.userByPhone(phone) != null)
			throw new ShopServer.Fail("400", "该手机号码已注册");
		if (pwd.isEmpty())
			throw new ShopServer.Fail("400", "请输入密码");
		if (!c.data.useCode(phone, ACTION_REGISTER, c.str("VCode")))
			throw new ShopServer.Fail("400", "验证码错误或已失效");
		JsonObject user = new JsonObject();
		user.addProperty("UserId", c.data.nextId("Users", "UserId"));
		user.addProperty("Phone", phone);
		user.addProperty("Name", c.str("Name").isEmpty() ? phone : c.str("Name"));
		user.addProperty("Password", pwd);
		user.addProperty("Credits", 0);
		user.addProperty("Bonus", 0);
		user.add("Cart", new JsonArray());
		c.data.list("Users").add(user);
		return session(c, user);
	}

	/** {Phone,Action}: "sends" a new code (kept for lastCode). Register/new phone needs a free number, the others a registered one. */
	static Object sendVCode(Call c) throws ShopServer.Fail {
		String phone = phone(c, "Phone");
		String action = c.str("Action");
		boolean known = c.data.userByPhone(phone) != null;
		if (action.equals(ACTION_REGISTER)) {
			if (known)
				throw new ShopServer.Fail("400", "该手机号码已注册");
		} else if (action.equals(ACTION_RESET_PWD) || action.equals(ACTION_OLD_PHONE)) {
			if (!known)
				throw new ShopServer.Fail("400", "该手机号码尚未注册");
		} else {
			throw new ShopServer.Fail("400", "验证码类型不正确");
		}
		c.data.sendCode(phone, action);
		return null;
	}

	/** {Phone} -> true when the number is registered. */
	static Object existPhone(Call c) throws ShopServer.Fail {
		return c.data.userByPhone(phone(c, "Phone")) != null;
	}

	/** {Phone,VCode,Password}: sets a new password after the forgot-password code; all sessions end. */
	static Object resetPwd(Call c) throws ShopServer.Fail {
		String phone = phone(c, "Phone");
		JsonObject user = c.data.userByPhone(phone);
		if (user == null)
			throw new ShopServer.Fail("400", "该手机号码尚未注册");
		String pwd = c.str("Password");
		if (pwd.isEmpty())
			throw new ShopServer.Fail("400", "请输入密码");
		if (!c.data.useCode(phone, ACTION_RESET_PWD, c.str("VCode")))
			throw new ShopServer.Fail("400", "验证码错误或已失效");
		user.addProperty("Password", pwd);
		c.data.revokeTokens(Json.str(user, "UserId"));
		return null;
	}

	/** {Phone,OldPassword,Password} (both encrypted): new password once the old one matches; fresh session {UserId,UserName,Token}. */
	static Object changePwd(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String pwd = c.str("Password");
		if (!c.str("OldPassword").equals(Json.str(user, "Password")))
			throw new ShopServer.Fail("400", "原密码错误");
		if (pwd.isEmpty())
			throw new ShopServer.Fail("400", "请输入新密码");
		user.addProperty("Password", pwd);
		c.data.revokeTokens(Json.str(user, "UserId"));
		return session(c, user);
	}

	/** {OldPhoneNo,NewPhoneNo,OldVCode,NewVCode}: moves the login to the new number; {Message,UserId,UserName,Token}. */
	static Object changePhoneNo(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String oldPhone = c.str("OldPhoneNo");
		String newPhone = phone(c, "NewPhoneNo");
		String current = Json.str(user, "Phone");
		if (!oldPhone.isEmpty() && !oldPhone.equals(current))
			throw new ShopServer.Fail("400", "原手机号码不正确");
		if (newPhone.equals(current))
			throw new ShopServer.Fail("400", "新手机号码不能与原号码相同");
		if (c.data.userByPhone(newPhone) != null)
			throw new ShopServer.Fail("400", "该手机号码已注册");
		if (!c.data.codeMatches(current, ACTION_OLD_PHONE, c.str("OldVCode")))
			throw new ShopServer.Fail("400", "原手机验证码错误或已失效");
		if (!c.data.useCode(newPhone, ACTION_REGISTER, c.str("NewVCode")))
			throw new ShopServer.Fail("400", "新手机验证码错误或已失效");
		c.data.useCode(current, ACTION_OLD_PHONE, c.str("OldVCode"));
		user.addProperty("Phone", newPhone);
		c.data.revokeTokens(Json.str(user, "UserId"));
		JsonObject o = session(c, user);
		o.addProperty("Message", "手机号码修改成功");
		return o;
	}

	/** {Name,Credits,Bonus} of the signed-in user. */
	static Object userInfo(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonObject o = new JsonObject();
		o.addProperty("Name", Json.str(user, "Name"));
		o.addProperty("Credits", Json.integer(user, "Credits", 0));
		o.addProperty("Bonus", Json.money(Json.num(user, "Bonus", 0)));
		return o;
	}

	// ---- cart: the user's "Cart" list of {GoodsId,Qty}

	/**
	 * The user's cart grouped by shop with current prices: [{ShopId,ShopName,ShopState,ShopStateName,ShopInfo,
	 * MinDeliverPrice,DeliverFee,DiscountAmount,ShopAmount,CommitTime,Distance,DeliverBeginTime,DeliverEndTime,
	 * IsDeliverTimeOrSpan,GoodsList:[{GoodsId,GoodsName,Price,Qty,SalesVolume,Promotion,TinyPicture,ApplicationSystem}]}].
	 * ShopAmount = Σ Price×Qty; DiscountAmount = Σ (OriPrice−Price)×Qty over goods sold below their original price.
	 */
	static Object cartData(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		Map<String, JsonObject> shops = new LinkedHashMap<>();
		for (JsonElement e : cart(user)) {
			JsonObject line = e.getAsJsonObject();
			JsonObject g = c.data.goods(Json.str(line, "GoodsId"));
			int qty = Json.integer(line, "Qty", 0);
			if (g == null || qty <= 0)
				continue;
			String shopId = Json.str(g, "ShopId");
			JsonObject shop = c.data.shop(shopId);
			if (shop == null)
				continue;
			JsonObject entry = shops.computeIfAbsent(shopId, k -> cartShop(shop));
			double price = Json.num(g, "Price", 0);
			double ori = Json.num(g, "OriPrice", price);
			entry.addProperty("ShopAmount", Json.money(entry.get("ShopAmount").getAsDouble() + price * qty));
			if (ori > price)
				entry.addProperty("DiscountAmount", Json.money(entry.get("DiscountAmount").getAsDouble() + (ori - price) * qty));
			JsonObject item = new JsonObject();
			item.addProperty("GoodsId", Json.str(g, "GoodsId"));
			item.addProperty("GoodsName", Json.str(g, "GoodsName"));
			item.addProperty("Price", price);
			item.addProperty("Qty", qty);
			item.addProperty("SalesVolume", Json.str(g, "SalesVolume", "0"));
			item.addProperty("Promotion", Json.str(g, "Promotion"));
			item.addProperty("TinyPicture", Json.str(g, "TinyPicture"));
			item.addProperty("ApplicationSystem", Json.integer(g, "ApplicationSystem", 0));
			entry.getAsJsonArray("GoodsList").add(item);
		}
		JsonArray out = new JsonArray();
		shops.values().forEach(out::add);
		return out;
	}

	private static JsonObject cartShop(JsonObject shop) {
		JsonObject o = new JsonObject();
		o.addProperty("ShopId", Json.str(shop, "ShopId"));
		o.addProperty("ShopName", Json.str(shop, "ShopName"));
		o.addProperty("ShopState", Json.str(shop, "State"));
		o.addProperty("ShopStateName", Json.str(shop, "StateName"));
		o.addProperty("ShopInfo", Json.str(shop, "ShopInfo"));
		o.addProperty("MinDeliverPrice", Json.num(shop, "MinDeliverPrice", 0));
		o.addProperty("DeliverFee", Json.num(shop, "DeliverFee", 0));
		o.addProperty("DiscountAmount", 0.0);
		o.addProperty("ShopAmount", 0.0);
		o.addProperty("CommitTime", Json.integer(shop, "CommitTime", 0));
		o.addProperty("Distance", Json.str(shop, "Distance", ""));
		o.addProperty("DeliverBeginTime", Json.str(shop, "DeliverBeginTime"));
		o.addProperty("DeliverEndTime", Json.str(shop, "DeliverEndTime"));
		o.addProperty("IsDeliverTimeOrSpan", Json.bool(shop, "IsDeliverTimeOrSpan"));
		o.add("GoodsList", new JsonArray());
		return o;
	}

	/** {Request:[{GoodsId,Qty}]}: upserts each line (Qty ≤ 0 removes it); unknown goods are skipped. [{GoodsId,ShoppingCartCount,Price}]. */
	static Object syncCart(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		JsonArray cart = cart(user);
		JsonArray out = new JsonArray();
		for (JsonElement e : c.array("Request")) {
			if (!e.isJsonObject())
				continue;
			String goodsId = Json.str(e.getAsJsonObject(), "GoodsId");
			int qty = Json.integer(e.getAsJsonObject(), "Qty", 0);
			JsonObject g = c.data.goods(goodsId);
			if (g == null)
				continue;
			ShopData.removeIf(cart, l -> goodsId.equals(Json.str(l, "GoodsId")));
			if (qty > 0) {
				JsonObject line = new JsonObject();
				line.addProperty("GoodsId", goodsId);
				line.addProperty("Qty", qty);
				cart.add(line);
			}
			JsonObject r = new JsonObject();
			r.addProperty("GoodsId", goodsId);
			r.addProperty("ShoppingCartCount", Math.max(qty, 0));
			r.addProperty("Price", Json.num(g, "Price", 0));
			out.add(r);
		}
		return out;
	}

	private static JsonArray cart(JsonObject user) {
		JsonElement e = Json.get(user, "Cart");
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			user.add("Cart", e);
		}
		return e.getAsJsonArray();
	}

	// ---- messages: "Messages" entries with a UserId go to that user, those without one to every user

	/**
	 * The user's unread messages not handed out before: [{MessageId,Title,Content,SendTime,SenderName,IsRead}] + HostDate.
	 * Each is handed out once (the client repeats the call until the list comes back empty).
	 */
	static Object unreadMessages(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String userId = Json.str(user, "UserId");
		Set<String> done = c.data.delivered(userId);
		JsonArray out = new JsonArray();
		for (JsonElement e : c.data.list("Messages")) {
			JsonObject m = e.getAsJsonObject();
			String to = Json.str(m, "UserId");
			String id = Json.str(m, "MessageId");
			if ((!to.isEmpty() && !to.equals(userId)) || Json.bool(m, "IsRead") || done.contains(id))
				continue;
			done.add(id);
			JsonObject o = new JsonObject();
			o.addProperty("MessageId", id);
			o.addProperty("Title", Json.str(m, "Title"));
			o.addProperty("Content", Json.str(m, "Content"));
			o.addProperty("SendTime", Json.str(m, "SendTime"));
			o.addProperty("SenderName", Json.str(m, "SenderName"));
			o.addProperty("IsRead", false);
			out.add(o);
		}
		c.withHostDate();
		return out;
	}
}
