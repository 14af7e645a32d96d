/*
 * Keeps the app's settings and caches in one private SharedPreferences file, opened through the
 * application context, behind one getter and setter pair per value. String values go through get
 * and set, which supply a per-key default and commit each write synchronously; ints, longs and
 * booleans use the prefs directly. Keys for per-user, per-category or per-resource values are a
 * fixed prefix with the id appended, so clear removes all of them together.
 */
package com.talvelio.bproject.client.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置: a wrapper over one private SharedPreferences file. Each value has one key; values
 * kept per user, per category or per resource add that id to the key. Every write is committed
 * at once.
 */
public class AppPreferences {

	/**
	 * Every instance opens this same file name, so a value written through one instance is read by
	 * all others.
	 */
	private static final String PREFS_NAME = "bproject_client_preferences";

	private static final String KEY_LOGIN_NAME = "PREF_LOGIN_NAME";
	private static final String KEY_PASSWORD = "PREF_PASSWORD";
	private static final String KEY_USER_ID = "PREF_USER_ID";
	private static final String KEY_NICK_NAME = "PREF_NICK_NAME";
	private static final String KEY_TOKEN = "PREF_TOKEN";
	private static final String KEY_MAIN_PAGE_DATA = "PREF_MAIN_PAGE_DATA";
	private static final String KEY_LAST_AUTO_LOGIN_TIME = "PREF_LAST_AUTO_LOGIN_TIME";
	/**
	 * Prefixes ending in '_' get an id appended: user id 42 gives PREF_ORDER_LAST_TIME_42.
	 */
	private static final String KEY_ORDER_LAST_TIME = "PREF_ORDER_LAST_TIME_";
	private static final String KEY_MESSAGE_LAST_TIME = "PREF_MESSAGE_LAST_TIME_";
	private static final String KEY_ENUM_VERSION = "PREF_ENUM_VERSION";
	private static final String KEY_LOCATION_LAT = "PREF_LOCATION_LAT";
	private static final String KEY_LOCATION_LNG = "PREF_LOCATION_LNG";
	private static final String KEY_LOCATION_ADDRESS = "PREF_LOCATION_ADDRESS";
	private static final String KEY_LOCATION_ADDRESS_ID = "PREF_LOCATION_ADDRESS_ID";
	private static final String KEY_RESOURCE = "PREF_RESOURCE_";
	private static final String KEY_SEARCH_HOT_WORD = "PREF_SEARCH_HOT_WORD";
	/**
	 * This key and KEY_LOGIN_SHOPPING_CART use different prefixes, so a user's local cart map and
	 * server cart list sit under separate keys.
	 */
	private static final String KEY_SHOPPING_CART = "PREF_SHOPPING_CART_";
	private static final String KEY_UNLOGIN_SHOPPING_CART = "PREF_UNLOGIN_SHOPPING_CART";
	private static final String KEY_LOGIN_SHOPPING_CART = "PREF_LOGIN_SHOPPING_CART_";
	private static final String KEY_BUTTON_TOP = "PREF_BUTTON_TOP";
	private static final String KEY_CATEGORY = "PREF_CATEGORY_";
	private static final String KEY_CATEGORY_TREE = "PREF_CATEGORY_TREE";
	private static final String KEY_CLASSIFICATION_DETAIL = "PREF_CLASSIFICATION_DETAIL_";
	private static final String KEY_DRUG_ONE_CATEGORY_ID = "PREF_DRUG_ONE_CATEGORY_ID";
	private static final String KEY_DRUGS_CLASSIFICATION_CATEGORY = "PREF_DRUGS_CLASSIFICATION_CATEGORY_";
	private static final String KEY_DRUG_EXTEND_CATEGORY_INFO = "PREF_DRUG_EXTEND_CATEGORY_INFO";
	private static final String KEY_SHOP_CATEGORY_ONE = "PREF_SHOP_CATEGORY_ONE";
	private static final String KEY_SHOP_CATEGORY_TWO = "PREF_SHOP_CATEGORY_TWO";

	private final SharedPreferences mPrefs;

	public AppPreferences(Context context) {
		// The application context lives as long as the process, so holding this object does not
		// keep an Activity alive; the given context is used only if that call returns null.
		Context appContext = context.getApplicationContext();
		mPrefs = (appContext != null ? appContext : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String get(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	private void set(String key, String value) {
		// commit writes to storage on the calling thread and waits; its success result is dropped.
		mPrefs.edit().putString(key, value).commit();
	}

	/**
	 * 清空: removes every stored value.
	 */
	public void clear() {
		// Removes the per-user and cached category entries too, plus keys written through
		// putString, putInt and setIsFirst.
		mPrefs.edit().clear().commit();
	}

	// ---- 通用 ----

	public String getString(String key, String defValue) {
		// The key is used as given, without a prefix, so it must not collide with the keys above.
		return get(key, defValue);
	}

	public void putString(String key, String value) {
		set(key, value);
	}

	public int getInt(String key, int defValue) {
		// Reading a key that holds another type throws ClassCastException.
		return mPrefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	// ---- 用户 ----

	public String getLoginName() {
		return get(KEY_LOGIN_NAME, "");
	}

	public void setLoginName(String loginName) {
		set(KEY_LOGIN_NAME, loginName);
	}

	public String getPassword() {
		return get(KEY_PASSWORD, "");
	}

	public void setPassword(String password) {
		set(KEY_PASSWORD, password);
	}

	public String getUserId() {
		return get(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		set(KEY_USER_ID, userId);
	}

	public String getNickName() {
		return get(KEY_NICK_NAME, "");
	}

	public void setNickName(String nickName) {
		set(KEY_NICK_NAME, nickName);
	}

	public String getToken() {
		return get(KEY_TOKEN, "");
	}

	public void setToken(String token) {
		set(KEY_TOKEN, token);
	}

	/**
	 * 是否已看过引导页; the caller names the key. False until set.
	 */
	public boolean getIsFirst(String key) {
		// The key is chosen by the caller, so there can be one flag per guide screen.
		return mPrefs.getBoolean(key, false);
	}

	public void setIsFirst(boolean isFirst, String key) {
		mPrefs.edit().putBoolean(key, isFirst).commit();
	}

	/**
	 * Time in ms of the last automatic login, 0 when there was none.
	 */
	public long getLastAutoLoginTime() {
		return mPrefs.getLong(KEY_LAST_AUTO_LOGIN_TIME, 0L);
	}

	public void setLastAutoLoginTime(long time) {
		mPrefs.edit().putLong(KEY_LAST_AUTO_LOGIN_TIME, time).commit();
	}

	/**
	 * Server time of the last order sync for this user, "" when there was none.
	 */
	public String getOrderLastTime(String userId) {
		// Keyed by user, so each account keeps its own sync point after switching accounts.
		return get(KEY_ORDER_LAST_TIME + userId, "");
	}

	public void setOrderLastTime(String userId, String time) {
		set(KEY_ORDER_LAST_TIME + userId, time);
	}

	/**
	 * Server time of the last message sync for this user, "" when there was none.
	 */
	public String getMessageLastTime(String userId) {
		return get(KEY_MESSAGE_LAST_TIME + userId, "");
	}

	public void setMessageLastTime(String userId, String time) {
		set(KEY_MESSAGE_LAST_TIME + userId, time);
	}

	// ---- 首页与数据字典 ----

	/**
	 * Cached main page JSON, "{}" when nothing is cached.
	 */
	public String getMainPageData() {
		// The default is a valid empty JSON object, so callers can parse the result directly.
		return get(KEY_MAIN_PAGE_DATA, "{}");
	}

	public void setMainPageData(String data) {
		set(KEY_MAIN_PAGE_DATA, data);
	}

	public String getEnumVersion() {
		return get(KEY_ENUM_VERSION, "");
	}

	public void setEnumVersion(String version) {
		set(KEY_ENUM_VERSION, version);
	}

	/**
	 * Resource value stored under a key (e.g. "CapriciousBuy2"), "" when absent.
	 */
	public String getResource(String key) {
		// Appends the caller's key to the prefix, so resource keys cannot clash with the fixed
		// keys.
		return get(KEY_RESOURCE + key, "");
	}

	public void setResource(String key, String value) {
		set(KEY_RESOURCE + key, value);
	}

	public String getSearchHotWord() {
		return get(KEY_SEARCH_HOT_WORD, "");
	}

	public void setSearchHotWord(String hotWord) {
		set(KEY_SEARCH_HOT_WORD, hotWord);
	}

	// ---- 选择的位置 ----

	/**
	 * Saves the location chosen by the user.
	 */
	public void saveLocationLngOrLat(String lat, String lng, String address, String addressId) {
		// All four go into one edit and one commit, so they are written together; a null value
		// removes its key.
		mPrefs.edit()
				.putString(KEY_LOCATION_LAT, lat)
				.putString(KEY_LOCATION_LNG, lng)
				.putString(KEY_LOCATION_ADDRESS, address)
				.putString(KEY_LOCATION_ADDRESS_ID, addressId)
				.commit();
	}

	/**
	 * @return {lat, lng, address, addressId} as saved by saveLocationLngOrLat; each entry is ""
	 *         when nothing was saved.
	 */
	public String[] getLocationLngOrLat() {
		// A new array on each call, read in the same order as saveLocationLngOrLat's parameters.
		return new String[] {
				get(KEY_LOCATION_LAT, ""),
				get(KEY_LOCATION_LNG, ""),
				get(KEY_LOCATION_ADDRESS, ""),
				get(KEY_LOCATION_ADDRESS_ID, "") };
	}

	// ---- 购物车 ----

	/**
	 * Local cart map JSON of a user ("" for a guest), "{}" when none is saved.
	 */
	public String getShoppingCart(String userId) {
		// The default is an empty object here but an empty array for the two list-valued carts
		// below, so parsing must match the getter.
		return get(KEY_SHOPPING_CART + userId, "{}");
	}

	public void setShoppingCart(String userId, String json) {
		set(KEY_SHOPPING_CART + userId, json);
	}

	/**
	 * Cart list JSON kept while logged out, "[]" when none is saved.
	 */
	public String getUnLoginShoppingCart() {
		// A single key shared by all logged-out sessions; it carries no user id.
		return get(KEY_UNLOGIN_SHOPPING_CART, "[]");
	}

	public void setUnLoginShoppingCart(String json) {
		set(KEY_UNLOGIN_SHOPPING_CART, json);
	}

	/**
	 * Server cart list JSON of a logged-in user, "[]" when none is saved.
	 */
	public String getLoginShoppingCart(String userId) {
		// Per user, so one user's server cart list is never read for another.
		return get(KEY_LOGIN_SHOPPING_CART + userId, "[]");
	}

	public void setLoginShoppingCart(String userId, String json) {
		set(KEY_LOGIN_SHOPPING_CART + userId, json);
	}

	/**
	 * Measured top of the cart screen's button, -1 until measured.
	 */
	public int getButtonTop() {
		// -1 tells an unmeasured position apart from a real top of 0.
		return mPrefs.getInt(KEY_BUTTON_TOP, -1);
	}

	public void setButtonTop(int top) {
		mPrefs.edit().putInt(KEY_BUTTON_TOP, top).commit();
	}

	// ---- 分类缓存 ----

	/**
	 * Category JSON cached under an id, "{}" when absent.
	 */
	public String getCategory(String id) {
		// setCategory takes the JSON first and the id second, the reverse of the other keyed
		// setters.
		return get(KEY_CATEGORY + id, "{}");
	}

	public void setCategory(String json, String id) {
		set(KEY_CATEGORY + id, json);
	}

	/**
	 * Category tree JSON list, "[]" when absent.
	 */
	public String getCategoryTreeString() {
		return get(KEY_CATEGORY_TREE, "[]");
	}

	public void setCategoryTreeString(String json) {
		set(KEY_CATEGORY_TREE, json);
	}

	/**
	 * Category detail JSON object of a category, "" when absent.
	 */
	public String getClassificationDetailString(String categoryId) {
		// An empty string is not valid JSON, unlike the "{}" and "[]" defaults elsewhere, so
		// callers must test for it before parsing.
		return get(KEY_CLASSIFICATION_DETAIL + categoryId, "");
	}

	public void setClassificationDetailString(String categoryId, String json) {
		set(KEY_CLASSIFICATION_DETAIL + categoryId, json);
	}

	/**
	 * 药品一级分类 id, "" when absent. Written by setDurgOneCategoryId.
	 */
	public String getDrugOneCategoryId() {
		// The getter and setter names are spelled differently but share KEY_DRUG_ONE_CATEGORY_ID.
		return get(KEY_DRUG_ONE_CATEGORY_ID, "");
	}

	public void setDurgOneCategoryId(String categoryId) {
		set(KEY_DRUG_ONE_CATEGORY_ID, categoryId);
	}

	/**
	 * Drug extend category JSON list of an end category, "{}" when absent.
	 */
	public String getDrugsClassificationCategoryString(String endCategoryId) {
		return get(KEY_DRUGS_CLASSIFICATION_CATEGORY + endCategoryId, "{}");
	}

	public void setDrugsClassificationCategoryString(String endCategoryId, String json) {
		set(KEY_DRUGS_CLASSIFICATION_CATEGORY + endCategoryId, json);
	}

	/**
	 * 寻医问药分类 tree JSON, "" when absent.
	 */
	public String getDurgExtendCategoryInfo() {
		// The default is an empty string, so an absent tree must be checked for before parsing.
		return get(KEY_DRUG_EXTEND_CATEGORY_INFO, "");
	}

	public void setDurgExtendCategoryInfo(String json) {
		set(KEY_DRUG_EXTEND_CATEGORY_INFO, json);
	}

	/**
	 * Name of the chosen first-level shop category, "" when none.
	 */
	public String getShopCategoryOne() {
		// Holds a category name, not an id; the two levels are stored under separate keys and set
		// independently.
		return get(KEY_SHOP_CATEGORY_ONE, "");
	}

	public void setShopCategoryOne(String name) {
		set(KEY_SHOP_CATEGORY_ONE, name);
	}

	/**
	 * Name of the chosen second-level shop category, "" when none.
	 */
	public String getShopCategoryTwo() {
		return get(KEY_SHOP_CATEGORY_TWO, "");
	}

	public void setShopCategoryTwo(String name) {
		set(KEY_SHOP_CATEGORY_TWO, name);
	}
}
