/* Part of the replacement for the shop's backend (used by tests and the start command): goods, drug and category search, goods and drug details, comments and follows of goods.
 * Goods come from the "Goods" list with their "GoodsInfo" entry (barcode, brand, SKU values, pictures, drug
 * leaflet); their shop gives the delivery terms; distances are measured from the request's Lat/Lng. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToDoubleFunction;

final class SearchApi {

	static final int DRUG = 100003001;

	private SearchApi() {
	}

	static void register(ShopServer s) {
		String goods = "/Goods/GoodsVirtualImp/";
		s.route(goods + "SearchGoods", SearchApi::searchGoods);
		s.route(goods + "GoodsAutoComplete", SearchApi::autoComplete);
		s.route(goods + "GetGoodsDetail", SearchApi::goodsDetail);
		s.route(goods + "GetMedicinalGoodsDetail", SearchApi::drugDetail);
		s.route(goods + "SearchCategoryDetail", SearchApi::categoryDetail);
		s.route("/Goods/EndCategoryVirtualImp/GetEndCategotyInfo", SearchApi::endCategoryInfo);
		s.route("/Goods/EndCategoryVirtualImp/GetIdAndNamesByEndCategoryId", SearchApi::extendCategories);
		s.route("/MedicinalService/SearchDrug", SearchApi::searchDrug);
		s.route("/ShopingCar/ShopOrderVirtualImp/GetComments", SearchApi::comments);
		s.route("/Customer/CustomerVirtualImp/ConcernGoods", SearchApi::concernGoods);
	}

	// ---- goods search

	/**
	 * Request {Lat,Lng,SearchText,SortField,SortType,Size,Index,EndCategoryId("0"=any),BrandId("0"=any),
	 * SkuValueIdList[],ShopId(0=any),Barcode,HasInvoice?,AllowBonus?,HasPromotion?}: the matching goods (drugs
	 * too), sorted, from offset Index, at most Size. SortField "2" price, "3" delivery time, "4" minimum
	 * delivery price, "5" distance, "8" remaining promotion time, else best sellers first.
	 */
	static Object searchGoods(Call c) {
		JsonObject user = optionalUser(c);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : goodsList(c)) {
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			if (shop == null || !matchesText(c, g, c.str("SearchText")) || !matchesCommon(c, g, shop))
				continue;
			String barcode = c.str("Barcode");
			if (!barcode.isEmpty() && !barcode.equals(Json.str(g, "Barcode")))
				continue;
			found.add(g);
		}
		String field = c.str("SortField");
		ToDoubleFunction<JsonObject> key;
		switch (field) {
		case "2":
			key = g -> Json.num(g, "Price", 0);
			break;
		case "3":
			key = g -> Json.num(c.data.shop(Json.str(g, "ShopId")), "CommitTime", 0);
			break;
		case "4":
			key = g -> Json.num(c.data.shop(Json.str(g, "ShopId")), "MinDeliverPrice", 0);
			break;
		case "5":
			key = g -> distance(c, c.data.shop(Json.str(g, "ShopId")));
			break;
		case "8":
			key = g -> Json.integer(g, "PromotionType", 0) == 0 ? Double.MAX_VALUE : Json.num(g, "RestTime", 0);
			break;
		default:
			key = g -> -Json.num(g, "SalesVolume", 0);
		}
		sort(found, key, !field.isEmpty() && !field.equals("0") && c.str("SortType").equalsIgnoreCase("DESC"));
		JsonArray out = new JsonArray();
		for (JsonObject g : page(found, c)) {
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			JsonObject o = new JsonObject();
			o.addProperty("GoodsId", Json.str(g, "GoodsId"));
			o.addProperty("GoodsName", Json.str(g, "GoodsName"));
			o.addProperty("ShopId", Json.str(g, "ShopId"));
			o.addProperty("ShopName", Json.str(shop, "ShopName"));
			o.addProperty("Distance", Long.toString(Math.round(distance(c, shop))));
			o.addProperty("CommitTime", Json.str(shop, "CommitTime"));
			o.addProperty("MinDeliverPrice", Json.num(shop, "MinDeliverPrice", 0));
			o.addProperty("Price", Json.num(g, "Price", 0));
			o.addProperty("OriginalPrice", Json.num(g, "OriPrice", Json.num(g, "Price", 0)));
			o.addProperty("CartCount", cartQty(user, Json.str(g, "GoodsId")));
			o.addProperty("SalesVolume", Json.str(g, "SalesVolume", "0"));
			o.addProperty("Promotion", Json.str(g, "Promotion"));
			o.addProperty("PromotionName", Json.str(g, "Promotion"));
			o.addProperty("PromotionType", Json.integer(g, "PromotionType", 0));
			o.addProperty("RestTime", Json.integer(g, "RestTime", 0));
			o.addProperty("TinyPicture", Json.str(g, "TinyPicture"));
			o.addProperty("HasInvoice", Json.bool(shop, "HasInvoice"));
			o.addProperty("AllowBonus", Json.bool(shop, "AllowBonus"));
			o.addProperty("ApplicationSystem", Json.integer(g, "ApplicationSystem", 0));
			o.addProperty("IsDeliverTimeOrSpan", Json.bool(shop, "IsDeliverTimeOrSpan"));
			o.addProperty("DeliverBeginTime", Json.str(shop, "DeliverBeginTime"));
			o.addProperty("DeliverEndTime", Json.str(shop, "DeliverEndTime"));
			o.addProperty("Score", Json.num(shop, "Score", 0));
			out.add(o);
		}
		return out;
	}

	/** {UserId,SearchText} -> the distinct names of the goods whose name contains the text (at most 10). */
	static Object autoComplete(Call c) {
		String text = c.str("SearchText").toLowerCase();
		Set<String> names = new LinkedHashSet<>();
		for (JsonObject g : goodsList(c)) {
			String name = Json.str(g, "GoodsName");
			if (!text.isEmpty() && name.toLowerCase().contains(text) && names.size() < 10)
				names.add(name);
		}
		JsonArray out = new JsonArray();
		names.forEach(out::add);
		return out;
	}

	// ---- drug search

	/**
	 * Request {Lat,Lng,SearchText,SortField,SortType,Size,Index,EndCategoryId(0=any),BrandId(0=any),
	 * ExtendCategoryIds[] ("0"=any),SkuValueIdList[],ShopId,HasInvoice?,AllowBonus?,ShopStatus("0"=any),
	 * HasPromotion?}: the matching drugs. SortField 2 daily cost, 3 days of use, 4 price, 6 delivery time,
	 * 7 distance, 8 minimum delivery price, 9 score, 11/13 sales, 12 monthly sales, else best sellers first.
	 */
	static Object searchDrug(Call c) {
		JsonObject user = optionalUser(c);
		Set<String> extend = new HashSet<>();
		for (JsonElement e : c.array("ExtendCategoryIds")) {
			String id = e.isJsonPrimitive() ? e.getAsString() : "";
			if (!id.isEmpty() && !id.equals("0"))
				extend.add(id);
		}
		String status = c.str("ShopStatus");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : goodsList(c)) {
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			if (shop == null || Json.integer(g, "ApplicationSystem", 0) != DRUG || !matchesText(c, g, c.str("SearchText"))
					|| !matchesCommon(c, g, shop))
				continue;
			if (!extend.isEmpty() && !extend.contains(Json.str(g, "ExtendCategoryId")))
				continue;
			if (!status.isEmpty() && !status.equals("0") && !status.equals(Json.str(shop, "State")))
				continue;
			found.add(g);
		}
		String field = c.str("SortField");
		ToDoubleFunction<JsonObject> key;
		switch (field) {
		case "2":
			key = g -> dailyCost(g, false);
			break;
		case "3":
			key = g -> Json.num(g, "MaxDurableDays", 0);
			break;
		case "4":
			key = g -> Json.num(g, "Price", 0);
			break;
		case "6":
			key = g -> Json.num(c.data.shop(Json.str(g, "ShopId")), "CommitTime", 0);
			break;
		case "7":
			key = g -> distance(c, c.data.shop(Json.str(g, "ShopId")));
			break;
		case "8":
			key = g -> Json.num(c.data.shop(Json.str(g, "ShopId")), "MinDeliverPrice", 0);
			break;
		case "9":
			key = g -> Json.num(c.data.shop(Json.str(g, "ShopId")), "Score", 0);
			break;
		default:
			key = g -> -Json.num(g, "SalesVolume", 0);
		}
		sort(found, key, !field.isEmpty() && !field.equals("0") && c.str("SortType").equalsIgnoreCase("DESC"));
		JsonArray out = new JsonArray();
		for (JsonObject g : page(found, c)) {
			JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
			JsonObject o = new JsonObject();
			o.addProperty("GoodsId", Json.integer(g, "GoodsId", 0));
			o.addProperty("GoodsName", Json.str(g, "GoodsName"));
			o.addProperty("ShortName", Json.str(g, "ShortName", Json.str(g, "GoodsName")));
			o.addProperty("ShopId", Json.integer(g, "ShopId", 0));
			o.addProperty("ShopName", Json.str(shop, "ShopName"));
			o.addProperty("MinDeliverPrice", Json.num(shop, "MinDeliverPrice", 0));
			o.addProperty("Distance", Math.round(distance(c, shop)));
			o.addProperty("CommitTime", Json.num(shop, "CommitTime", 0));
			o.addProperty("Price", Json.num(g, "Price", 0));
			o.addProperty("CartCount", cartQty(user, Json.str(g, "GoodsId")));
			o.addProperty("SaleVolume", Json.integer(g, "SalesVolume", 0));
			o.addProperty("MonthlyVolume", Json.integer(g, "SalesVolume", 0));
			o.addProperty("PromotionName", Json.str(g, "Promotion"));
			o.addProperty("PromotionType", Json.integer(g, "PromotionType", 0));
			o.addProperty("TinyPicture", Json.str(g, "TinyPicture"));
			o.addProperty("HasInvoice", Json.bool(shop, "HasInvoice"));
			o.addProperty("AllowBonus", Json.bool(shop, "AllowBonus"));
			o.addProperty("DrugCategory", Json.str(g, "DrugCategory", "OTC"));
			o.addProperty("Manufactory", Json.str(g, "Manufacturer"));
			o.addProperty("MaxDailyCost", Json.money(dailyCost(g, false)));
			o.addProperty("MinDailyCost", Json.money(dailyCost(g, true)));
			out.add(o);
		}
		return out;
	}

	/** The price per day of use: over the most days (lowest) or the fewest (highest). */
	private static double dailyCost(JsonObject g, boolean lowest) {
		double days = Json.num(g, lowest ? "MaxDurableDays" : "MinDurableDays", 0);
		return days > 0 ? Json.num(g, "Price", 0) / days : Json.num(g, "Price", 0);
	}

	// ---- details

	/** {UserId,GoodsId,Lat,Lng} -> the goods with its shop's terms, the shop's latest comments and the user's follow flag. */
	static Object goodsDetail(Call c) throws ShopServer.Fail {
		JsonObject g = goods(c, c.str("GoodsId"));
		JsonObject o = detail(c, g);
		o.addProperty("GoodsId", Json.str(g, "GoodsId"));
		o.addProperty("ShopId", Json.str(g, "ShopId"));
		o.addProperty("SaleVolumn", Json.str(g, "SalesVolume", "0"));
		o.addProperty("CartQty", Integer.toString(cartQty(optionalUser(c), Json.str(g, "GoodsId"))));
		o.addProperty("Distance", Long.toString(Math.round(distance(c, c.data.shop(Json.str(g, "ShopId"))))));
		o.addProperty("ServiceArea", Json.str(c.data.shop(Json.str(g, "ShopId")), "ServiceArea"));
		return o;
	}

	/** {Lat,Lng,GoodsId:int} -> the drug detail: the goods detail plus the leaflet and its extend category. */
	static Object drugDetail(Call c) throws ShopServer.Fail {
		JsonObject g = goods(c, c.str("GoodsId"));
		if (Json.integer(g, "ApplicationSystem", 0) != DRUG)
			throw new ShopServer.Fail("404", "药品不存在");
		JsonObject o = detail(c, g);
		o.addProperty("GoodsId", Json.integer(g, "GoodsId", 0));
		o.addProperty("ShopId", Json.integer(g, "ShopId", 0));
		o.addProperty("SaleVolumn", Json.integer(g, "SalesVolume", 0));
		o.addProperty("CartQty", cartQty(optionalUser(c), Json.str(g, "GoodsId")));
		o.addProperty("Distance", Long.toString(Math.round(distance(c, c.data.shop(Json.str(g, "ShopId"))))));
		o.addProperty("ShopRemark", Json.str(c.data.shop(Json.str(g, "ShopId")), "ShopInfo"));
		o.addProperty("ShortName", Json.str(g, "ShortName", Json.str(g, "GoodsName")));
		for (String k : new String[] { "Indications", "PackingSpecifications", "AvailablePeriod", "UntowardReaction", "Dosage",
				"Contraindication", "Instructions", "Manufacturer", "ManufacturerSize" })
			o.addProperty(k, Json.str(g, k));
		o.addProperty("MinDurableDays", Json.integer(g, "MinDurableDays", 0));
		o.addProperty("MaxDurableDays", Json.integer(g, "MaxDurableDays", 0));
		o.addProperty("IsPrescription", Json.bool(g, "IsPrescription"));
		JsonArray infos = new JsonArray();
		JsonObject ext = c.data.find("ExtendCategories", "Id", Json.str(g, "ExtendCategoryId"));
		if (ext != null) {
			JsonObject i = new JsonObject();
			i.addProperty("EndCategoryName", endCategoryName(c, Json.str(g, "EndCategoryId")));
			i.addProperty("ExtendCategoryNames", Json.str(ext, "Name"));
			infos.add(i);
		}
		o.add("ExtendCategoryInfos", infos);
		return o;
	}

	/** The fields the goods and the drug detail share. */
	private static JsonObject detail(Call c, JsonObject g) {
		JsonObject shop = c.data.shop(Json.str(g, "ShopId"));
		JsonObject user = optionalUser(c);
		JsonObject o = new JsonObject();
		o.addProperty("GoodsName", Json.str(g, "GoodsName"));
		o.addProperty("PromotionInfo", Json.str(g, "Promotion"));
		o.addProperty("PromotionType", Json.integer(g, "PromotionType", 0));
		o.addProperty("HasPromotion", Json.integer(g, "PromotionType", 0) != 0);
		o.addProperty("Price", Json.num(g, "Price", 0));
		o.addProperty("OriPrice", Json.num(g, "OriPrice", Json.num(g, "Price", 0)));
		o.addProperty("ShopName", Json.str(shop, "ShopName"));
		o.addProperty("ShopPicture", Json.str(shop, "HeadPicture"));
		o.addProperty("ShopTime", Json.str(shop, "ShopTime"));
		o.addProperty("ShopAddress", Json.str(shop, "Address"));
		o.addProperty("Score", Json.num(shop, "Score", 0));
		o.addProperty("MinDeliverPrice", Json.num(shop, "MinDeliverPrice", 0));
		o.addProperty("DeliverFee", Json.num(shop, "DeliverFee", 0));
		o.addProperty("CommitTime", Json.str(shop, "CommitTime"));
		o.addProperty("DeliverBeginTime", Json.str(shop, "DeliverBeginTime"));
		o.addProperty("DeliverEndTime", Json.str(shop, "DeliverEndTime"));
		o.addProperty("IsDeliverTimeOrSpan", Json.bool(shop, "IsDeliverTimeOrSpan"));
		o.addProperty("HasInvoice", Json.bool(shop, "HasInvoice"));
		o.addProperty("AllowBonus", Json.bool(shop, "AllowBonus"));
		o.addProperty("ApplicationSystem", Json.integer(g, "ApplicationSystem", 0));
		o.addProperty("GoodsRemark", Json.str(g, "GoodsRemark"));
		o.addProperty("IsConcern", user != null && contains(Json.arr(user, "ConcernGoods"), Json.str(g, "GoodsId")));
		JsonArray sku = new JsonArray();
		for (JsonElement e : Json.arr(g, "SkuInfoList"))
			sku.add(Json.pick(e.getAsJsonObject(), "Name", "Value"));
		o.add("SkuInfoList", sku);
		JsonArray pictures = Json.arr(g, "Pictures").deepCopy();
		if (pictures.size() == 0 && !Json.str(g, "TinyPicture").isEmpty())
			pictures.add(Json.str(g, "TinyPicture"));
		o.add("Pictures", pictures);
		JsonArray comments = new JsonArray();
		for (JsonObject m : shopComments(c, Json.str(g, "ShopId"))) {
			if (comments.size() < 3)
				comments.add(comment(m, true));
		}
		o.add("Comments", comments);
		return o;
	}

	// ---- categories

	/** {UserId,CategoryId} -> {ActionType,ActionParamter,CategoryPic,EndCategoryList:[{EndCategoryId,EndCategoryName,EndCategoryType,Picture}]}. */
	static Object categoryDetail(Call c) throws ShopServer.Fail {
		JsonObject cat = c.data.find("Categories", "CategoryId", c.str("CategoryId"));
		if (cat == null)
			throw new ShopServer.Fail("404", "分类不存在");
		JsonObject o = new JsonObject();
		o.addProperty("ActionType", 4);
		o.addProperty("ActionParamter", Json.str(cat, "CategoryId"));
		o.addProperty("CategoryPic", Json.str(cat, "CategoryPic"));
		JsonArray ends = new JsonArray();
		for (JsonElement e : Json.arr(cat, "Children")) {
			JsonObject end = Json.pick(e.getAsJsonObject(), "EndCategoryId", "EndCategoryName", "EndCategoryType", "Picture");
			if (!end.has("EndCategoryType"))
				end.addProperty("EndCategoryType", "0");
			ends.add(end);
		}
		o.add("EndCategoryList", ends);
		return o;
	}

	/** {EndCategoryId} -> {SkuList:[{SkuId,SkuName,SkuValues:[{SkuValueId,SkuValueName}]}],BrandList:[{BrandId,BrandName}]}. */
	static Object endCategoryInfo(Call c) {
		String id = c.str("EndCategoryId");
		JsonArray skus = new JsonArray();
		for (JsonElement e : c.data.list("Skus")) {
			JsonObject s = e.getAsJsonObject();
			if (id.equals(Json.str(s, "EndCategoryId"))) {
				JsonObject o = Json.pick(s, "SkuId", "SkuName");
				JsonArray values = new JsonArray();
				for (JsonElement v : Json.arr(s, "SkuValues"))
					values.add(Json.pick(v.getAsJsonObject(), "SkuValueId", "SkuValueName"));
				o.add("SkuValues", values);
				skus.add(o);
			}
		}
		JsonArray brands = new JsonArray();
		for (JsonElement e : c.data.list("Brands")) {
			JsonObject b = e.getAsJsonObject();
			if (id.equals(Json.str(b, "EndCategoryId")))
				brands.add(Json.pick(b, "BrandId", "BrandName"));
		}
		JsonObject o = new JsonObject();
		o.add("SkuList", skus);
		o.add("BrandList", brands);
		return o;
	}

	/** {endCategoryId} -> the extend categories of that drug end category: [{Id,Name,ParentId:int,ParentName}]. */
	static Object extendCategories(Call c) {
		String id = c.str("EndCategoryId");
		JsonArray out = new JsonArray();
		for (JsonElement e : c.data.list("ExtendCategories")) {
			JsonObject x = e.getAsJsonObject();
			if (id.equals(Json.str(x, "ParentId"))) {
				JsonObject o = Json.pick(x, "Id", "Name");
				o.addProperty("ParentId", Json.integer(x, "ParentId", 0));
				o.addProperty("ParentName", endCategoryName(c, id));
				out.add(o);
			}
		}
		return out;
	}

	// ---- comments and follows

	/** {ShopId,Size,Index} -> {Comments:[{Content,SpeedScore,QualityScore,ServiceScore,CommentPerson,CommentTime}]}, newest first, from offset Index. */
	static Object comments(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject m : page(shopComments(c, c.str("ShopId")), c))
			list.add(comment(m, false));
		JsonObject o = new JsonObject();
		o.add("Comments", list);
		return o;
	}

	/** {UserId,IsConcern,DataId:goodsId}: follows or unfollows the goods for the signed-in user; []. */
	static Object concernGoods(Call c) throws ShopServer.Fail {
		JsonObject user = c.user();
		String id = c.str("DataId");
		goods(c, id);
		JsonElement e = Json.get(user, "ConcernGoods");
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			user.add("ConcernGoods", e);
		}
		JsonArray list = e.getAsJsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (id.equals(list.get(i).getAsString()))
				list.remove(i);
		}
		if (c.flag("IsConcern"))
			list.add(id);
		return new JsonArray();
	}

	private static List<JsonObject> shopComments(Call c, String shopId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : c.data.list("Comments")) {
			JsonObject m = e.getAsJsonObject();
			if (shopId.equals(Json.str(m, "ShopId")))
				out.add(m);
		}
		out.sort(Comparator.comparing((JsonObject m) -> Json.str(m, "CommentTime")).reversed());
		return out;
	}

	private static JsonObject comment(JsonObject m, boolean withId) {
		JsonObject o = new JsonObject();
		if (withId)
			o.addProperty("CommentId", Json.str(m, "CommentId"));
		o.addProperty("CommentPerson", Json.str(m, "CommentPerson"));
		o.addProperty("Content", Json.str(m, "Content"));
		o.addProperty("CommentTime", Json.str(m, "CommentTime"));
		o.addProperty("SpeedScore", Json.num(m, "SpeedScore", 0));
		o.addProperty("QualityScore", Json.num(m, "QualityScore", 0));
		o.addProperty("ServiceScore", Json.num(m, "ServiceScore", 0));
		return o;
	}

	// ---- helpers

	/** Every goods item merged with its GoodsInfo entry (copies; the seed stays as it is). */
	private static List<JsonObject> goodsList(Call c) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : c.data.list("Goods"))
			out.add(withInfo(c, e.getAsJsonObject()));
		return out;
	}

	private static JsonObject withInfo(Call c, JsonObject g) {
		JsonObject o = g.deepCopy();
		JsonObject info = c.data.find("GoodsInfo", "GoodsId", Json.str(g, "GoodsId"));
		if (info != null) {
			for (String k : info.keySet()) {
				if (!o.has(k))
					o.add(k, info.get(k).deepCopy());
			}
		}
		return o;
	}

	private static JsonObject goods(Call c, String id) throws ShopServer.Fail {
		JsonObject g = c.data.goods(id);
		if (g == null)
			throw new ShopServer.Fail("404", "商品不存在");
		return withInfo(c, g);
	}

	/** The text is found in the goods' name, short name, brand, end category or extend category name (empty text: all). */
	private static boolean matchesText(Call c, JsonObject g, String text) {
		if (text.isEmpty())
			return true;
		String t = text.toLowerCase();
		JsonObject brand = c.data.find("Brands", "BrandId", Json.str(g, "BrandId"));
		JsonObject ext = c.data.find("ExtendCategories", "Id", Json.str(g, "ExtendCategoryId"));
		String[] names = { Json.str(g, "GoodsName"), Json.str(g, "ShortName"), Json.str(brand, "BrandName"),
				endCategoryName(c, Json.str(g, "EndCategoryId")), Json.str(ext, "Name") };
		for (String n : names) {
			if (!n.isEmpty() && n.toLowerCase().contains(t))
				return true;
		}
		return false;
	}

	/** The filters goods and drug search share: end category, brand, SKU values, shop and the three flags. */
	private static boolean matchesCommon(Call c, JsonObject g, JsonObject shop) {
		String end = c.str("EndCategoryId");
		if (!end.isEmpty() && !end.equals("0") && !end.equals(Json.str(g, "EndCategoryId")))
			return false;
		String brand = c.str("BrandId");
		if (!brand.isEmpty() && !brand.equals("0") && !brand.equals(Json.str(g, "BrandId")))
			return false;
		JsonArray values = Json.arr(g, "SkuValueIds");
		for (JsonElement e : c.array("SkuValueIdList")) {
			if (e.isJsonPrimitive() && !contains(values, e.getAsString()))
				return false;
		}
		int shopId = c.integer("ShopId", 0);
		if (shopId != 0 && shopId != Json.integer(g, "ShopId", 0))
			return false;
		if (c.flag("HasInvoice") && !Json.bool(shop, "HasInvoice"))
			return false;
		if (c.flag("AllowBonus") && !Json.bool(shop, "AllowBonus"))
			return false;
		return !c.flag("HasPromotion") || Json.integer(g, "PromotionType", 0) != 0;
	}

	private static String endCategoryName(Call c, String endCategoryId) {
		for (JsonElement e : c.data.list("Categories")) {
			for (JsonElement ch : Json.arr(e.getAsJsonObject(), "Children")) {
				if (endCategoryId.equals(Json.str(ch.getAsJsonObject(), "EndCategoryId")))
					return Json.str(ch.getAsJsonObject(), "EndCategoryName");
			}
		}
		return "";
	}

	private static void sort(List<JsonObject> list, ToDoubleFunction<JsonObject> key, boolean desc) {
		Comparator<JsonObject> cmp = Comparator.comparingDouble(key);
		list.sort(desc ? cmp.reversed() : cmp);
	}

	/** The Size items from offset Index (Size 10 when absent). */
	private static <T> List<T> page(List<T> list, Call c) {
		int index = Math.max(0, c.integer("Index", 0));
		int size = c.integer("Size", 10);
		return index >= list.size() ? new ArrayList<>() : list.subList(index, Math.min(list.size(), index + Math.max(0, size)));
	}

	/** Metres from the request's Lat/Lng to the shop (0 when either is unknown). */
	private static double distance(Call c, JsonObject shop) {
		double lat = c.number("Lat", 0), lng = c.number("Lng", 0);
		double sLat = Json.num(shop, "Lat", 0), sLng = Json.num(shop, "Lng", 0);
		if (shop == null || (lat == 0 && lng == 0) || (sLat == 0 && sLng == 0))
			return 0;
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(sLat);
		double dp = p2 - p1, dl = Math.toRadians(sLng - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The signed-in user of the call, or null (these endpoints work without one). */
	private static JsonObject optionalUser(Call c) {
		try {
			return c.user();
		} catch (ShopServer.Fail f) {
			return null;
		}
	}

	private static int cartQty(JsonObject user, String goodsId) {
		if (user == null)
			return 0;
		for (JsonElement e : Json.arr(user, "Cart")) {
			if (goodsId.equals(Json.str(e.getAsJsonObject(), "GoodsId")))
				return Json.integer(e.getAsJsonObject(), "Qty", 0);
		}
		return 0;
	}

	private static boolean contains(JsonArray a, String value) {
		for (JsonElement e : a) {
			if (e.isJsonPrimitive() && value.equals(e.getAsString()))
				return true;
		}
		return false;
	}
}
