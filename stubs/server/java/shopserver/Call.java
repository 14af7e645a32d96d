/* Part of the replacement for the shop's backend (used by tests and the start command): one API request as a
 * handler sees it. The body is already normalised (non-object bodies become {}, a lone "Request" object is
 * unwrapped, form bodies become string fields); reads match keys case-insensitively. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Call {

	final ShopData data;
	final String path;
	final JsonObject body;
	/** The _AppContext header ({"_Id","_Tk",...}), {} when absent. */
	final JsonObject context;
	/** The request body as received (decoded as UTF-8), e.g. a multipart upload. */
	final String text;
	boolean hostDate;

	Call(ShopData data, String path, JsonObject body, JsonObject context, String text) {
		this.data = data;
		this.path = path;
		this.body = body;
		this.context = context;
		this.text = text;
	}

	String str(String key) {
		return Json.str(body, key).trim();
	}

	int integer(String key, int def) {
		return Json.integer(body, key, def);
	}

	double number(String key, double def) {
		return Json.num(body, key, def);
	}

	boolean flag(String key) {
		return Json.bool(body, key);
	}

	JsonArray array(String key) {
		return Json.arr(body, key);
	}

	/** Marks the answer as one of the sync replies, which carry HostDate (server-api.md §1.1). */
	void withHostDate() {
		hostDate = true;
	}

	/** The signed-in user named by the _AppContext header; a missing or stale token fails with Code 403. */
	JsonObject user() throws ShopServer.Fail {
		String token = Json.str(context, "_Tk");
		String id = Json.str(context, "_Id");
		String owner = token.isEmpty() ? null : data.tokenOwner(token);
		if (owner == null || (!id.isEmpty() && !id.equals(owner)))
			throw new ShopServer.Fail("403", "登录已失效，请重新登录");
		JsonObject user = data.userById(owner);
		if (user == null)
			throw new ShopServer.Fail("403", "登录已失效，请重新登录");
		if (Json.bool(user, "Disabled"))
			throw new ShopServer.Fail("B001", "账号已被停用");
		return user;
	}
}
