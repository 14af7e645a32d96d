/*
 * Keeps one process-wide shopping cart as a map from goods id to CartGoodsInfo, with a list view
 * rebuilt from that map when asked, and stores it through AppPreferences as JSON under the user
 * id. getInstance must run first: it attaches the context, preferences and global values, then
 * picks which stored cart to load. The stored guest cart may start the map, move over to a
 * logged-in user, or give way to the user's own saved cart. Most mutators change the map and then
 * call saveShopingCart, but the sync methods that rebuild from server data do not save. Totals,
 * checked sums and the server comparisons all read the map.
 */
package com.talvelio.bproject.client.bean;

import android.content.Context;

import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.CartDataResult.GoodsInfo;
import com.talvelio.bproject.client.bean.apiResultBean.cartAndOrder.SyncCartResult;
import com.talvelio.bproject.client.constants.Common;
import com.talvelio.bproject.client.pref.AppPreferences;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCart extends BaseBean {

	private static final long serialVersionUID = 5604613769867787560L;
	/**
	 * Built eagerly with empty fields; context, pref and gv stay null until getInstance fills
	 * them, so saving before getInstance has run would fail.
	 */
	private static ShoppingCart instance = new ShoppingCart();

	// 当前存在的商品列表
	private List<CartGoodsInfo> cartGoodsInfolist;
	/**
	 * Rebuilds the list from the map on every call, so callers see changes made through the map;
	 * the map must already exist.
	 */
	public List<CartGoodsInfo> getCartGoodsInfolist() {
		this.cartGoodsMapToList();
		return cartGoodsInfolist;
	}
	/**
	 * The new list is merged into the existing map without clearing it, so map entries absent from
	 * the list survive.
	 */
	public void setCartGoodsInfolist(List<CartGoodsInfo> cartGoods) {
		this.cartGoodsInfolist = cartGoods;
		this.cartGoodsListToMap();
	}
	
	// 要存储的购物车
	private Context context;
	private AppPreferences pref;// 系统配置
	private GlobalVal gv;
	/**
	 * The map is the source of truth; cartGoodsInfolist is only a derived view of it.
	 */
	private Map<String, CartGoodsInfo> shopingCarMap;// 当前存在商品的MAP
	// 获取购物车商品MAP
	public Map<String, CartGoodsInfo> getShopingCarMap() {
		return shopingCarMap;
	}
	public void setShopingCarMap(Map<String, CartGoodsInfo> shopingCarGood) {
		this.shopingCarMap = shopingCarGood;
		this.cartGoodsMapToList();
	}
	// 同步购物车列表
	public void syncShopingCart(List<CartGoodsInfo> cartGoods) {
		this.cartGoodsInfolist = cartGoods;
		this.shopingCarMap = new HashMap<String, CartGoodsInfo>(); // 初始化购物车，变为空
		this.cartGoodsListToMap();
	}
	// 同步购物车
	public void syncShoppingCartByNet(List<CartGoodsInfo> cartGoods){
		if (null != shopingCarMap) {
			for (CartGoodsInfo cgi : cartGoods) {
				if (shopingCarMap.get(cgi.getGoodsId()) == null) {
					shopingCarMap.put(cgi.getGoodsId(), cgi);
				}
			}
			this.cartGoodsMapToList();
			this.saveShopingCart();
		} else {
			this.syncShopingCart(cartGoods);
		}
	}
	// 根据返回来的List进行更新
	public void syncShopingCartByResult(List<SyncCartResult> resultList){
		this.cartGoodsInfolist = new ArrayList<CartGoodsInfo>();
		for(SyncCartResult scr : resultList){
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.setGoodsId(scr.getGoodsId());
			cgi.setQty(scr.getShoppingCartCount());
			cgi.setPrice(scr.getPrice());
			CartGoodsInfo tempCgi = shopingCarMap.get(scr.getGoodsId());
			if(tempCgi != null){
				cgi.setIsCalc(tempCgi.isIsCalc());
			}else{
				cgi.setIsCalc(true);
			}
			cartGoodsInfolist.add(cgi);
		}
		this.shopingCarMap = new HashMap<String, CartGoodsInfo>();
		this.cartGoodsListToMap();
	}
	
	// 获取服务端返回来的内容，对名为id为key的进行比对。如果有、商品数量一样（数据结构一样）则返回true,否则为false
	public boolean isSameShoppingCart(List<CartDataResult> shopCartDatas){
		if((shopCartDatas != null && shopCartDatas.size() != 0) || (shopingCarMap.isEmpty() == false)) {
			// This local list shadows the field, so the comparison leaves the cart's list view
			// untouched.
			List<CartGoodsInfo> cartGoodsInfolist = new ArrayList<CartGoodsInfo>();
			for (CartDataResult cdr : shopCartDatas) {
				if(cdr.getGoodsList() != null &&  cdr.getGoodsList().size() > 0){
					for (GoodsInfo gi : cdr.getGoodsList()) {
						CartGoodsInfo cgi = new CartGoodsInfo(gi.getGoodsId(), gi.getQty(), gi.getPrice());
						cartGoodsInfolist.add(cgi);
					}
				}
			}
			if(cartGoodsInfolist.size() == 0 && shopingCarMap.isEmpty() == true){
				return true;
			}else{	
				for (CartGoodsInfo cgi : cartGoodsInfolist) {
					if (shopingCarMap.get(cgi.getGoodsId()) == null){// 客户端上没有 
						return false;
					}else if(shopingCarMap.get(cgi.getGoodsId()).getQty() != cgi.getQty() ){// 客户端上数量不一样
						return false;
					}
				}
				return true; //客户端上和服务器上得一样。
			} 
		} else {
			return true;
		}
	}
	
	// 根据网上返回来的信息更新购物车、便于更新购物车的显示
	public void syncShoppingCartByWeb(List<CartDataResult> cartGoods){
		this.cartGoodsInfolist = new ArrayList<CartGoodsInfo>();
		for(CartDataResult cdr : cartGoods){
			for(GoodsInfo gi : cdr.getGoodsList()){
				CartGoodsInfo cgi = new CartGoodsInfo();
				cgi.setGoodsId(gi.getGoodsId());
				cgi.setQty(gi.getQty());
				cgi.setPrice(gi.getPrice());
				cgi.setIsCalc(true);
				cartGoodsInfolist.add(cgi);
			}
		}
		this.shopingCarMap = new HashMap<String, CartGoodsInfo>();
		this.cartGoodsListToMap();
	}
	
	// 单例模式。
	private ShoppingCart(Context context) {
		this.context = context;
	}
	private ShoppingCart() {
	}
	// 获取购物车信息
	public static ShoppingCart getInstance(Context context) {
		instance.context = context;
		instance.pref = new AppPreferences(context);
		instance.gv = GlobalVal.getGlobalVal(context);
		String uid = instance.gv.getUserId();
		// The guest cart is read under the empty key, and the literal "{}" is what marks it as
		// empty.
		String tempString= instance.pref.getShoppingCart("");
		if(StringUtil.isEmpty(uid) && instance.shopingCarMap == null && tempString.equals("{}")){// 没有登录，购物车列表也没有创建。
			instance.shopingCarMap = new HashMap<String, CartGoodsInfo>();
		}
		if(StringUtil.isEmpty(uid) && instance.shopingCarMap == null && tempString.equals("{}")==false){
			instance.shopingCarMap = GsonUtil.fromGson(tempString, new TypeToken<Map<String, CartGoodsInfo>>(){}.getType());
		}
		// Runs even when a map is already loaded, so a pending guest cart replaces the user's
		// current map rather than merging with it.
		if(tempString.equals("{}")==false && StringUtil.isEmpty(uid)==false){// 登录之后，调用获取数据本地购物车。
			instance.shopingCarMap = GsonUtil.fromGson(tempString, new TypeToken<Map<String, CartGoodsInfo>>(){}.getType());
			instance.saveShopingCart();
			instance.pref.setShoppingCart("", "{}");
			instance.pref.setUnLoginShoppingCart("[]");
		}
		// A logged-in user with no map yet, or the map a log-out emptied, loads the cart saved under their own id.
		if(StringUtil.isEmpty(uid)==false && (instance.shopingCarMap == null || instance.shopingCarMap.isEmpty())){
			instance.shopingCarMap = GsonUtil.fromGson(instance.pref.getShoppingCart(uid), new TypeToken<Map<String, CartGoodsInfo>>(){}.getType());
			// Only this branch rebuilds the list; the other branches leave it stale until
			// getCartGoodsInfolist is called.
			instance.cartGoodsMapToList();
		}
		return instance;
	}
	
	/**
	 * Writes the whole map as JSON under whatever user id gv reports at call time.
	 */
	public void saveShopingCart(){
		String tempString = GsonUtil.toGson(shopingCarMap);
		pref.setShoppingCart(gv.getUserId(), tempString);
	}

	// Map转List
	public void cartGoodsMapToList() {
		cartGoodsInfolist = new ArrayList<CartGoodsInfo>();
		if (!shopingCarMap.isEmpty()) {
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap.entrySet()) {
				if (entry != null) {
					cartGoodsInfolist.add(entry.getValue());
				}
			}
		}
	}

	// List转Map
	public void cartGoodsListToMap() {
		for (CartGoodsInfo c : cartGoodsInfolist) {
			shopingCarMap.put(c.getGoodsId(), c);
		}
	}

	// 设置商品
	public void setGoods(String goodsId, CartGoodsInfo goodsInfo) {
		shopingCarMap.put(goodsId, goodsInfo);
		this.saveShopingCart();
	}
	// 设置商品
	public void setGoodsList(List<CartGoodsInfo> cgi) {
		for (CartGoodsInfo cartGoodsInfo : cgi) {
			shopingCarMap.put(cartGoodsInfo.getGoodsId(), cartGoodsInfo);
		}
		this.saveShopingCart();
	}
	// 设置商品
	public void setGoods(CartGoodsInfo goodsInfo){
		if (goodsInfo != null) {
			shopingCarMap.put(goodsInfo.getGoodsId(), goodsInfo);
			this.saveShopingCart();
		}
	}
	// 设置商品数量
	public void setGoodsCount(String goodsId, int qty, double price) {
		CartGoodsInfo goodsInfo = shopingCarMap.get(goodsId);
		if (goodsInfo == null) {
			goodsInfo = new CartGoodsInfo(goodsId, qty, price);
		}
		goodsInfo.setQty(qty);
		shopingCarMap.put(goodsInfo.getGoodsId(), goodsInfo);
		this.saveShopingCart();
	}

	// 读取某个商品条目
	public CartGoodsInfo getGoods(CartGoodsInfo cgi) {
		if (cgi == null)
			return null;
		return shopingCarMap.get(cgi.getGoodsId());
	}
	// 读取某个商品条目
	public CartGoodsInfo getGoods(String goodsId) {
		if (StringUtil.isEmpty(goodsId))
			return null;
		return shopingCarMap.get(goodsId);
	}

	// 增加某个商品数量
	public void addGoods(String goodsId, CartGoodsInfo cgi) {
		if (shopingCarMap == null) {
			shopingCarMap = new HashMap<String, CartGoodsInfo>();
		}
		if (cgi == null) {
			return;
		} else {
			if (shopingCarMap.get(goodsId) != null) {
				int tempCount = shopingCarMap.get(goodsId).getQty();
				if (tempCount < Common.PRODUCT_COUNT_MAX) {
					tempCount += 1;
				} else {
					tempCount = Common.PRODUCT_COUNT_MAX;
				}
				cgi.setQty(tempCount);
				shopingCarMap.put(goodsId, cgi);
			} else {
				cgi.setQty(1);
				shopingCarMap.put(goodsId, cgi);
			}
		}
		this.saveShopingCart();
	}
	// 减少某个商品数量
	public void minusGoods(String goodsId, CartGoodsInfo cgi) {
		if (shopingCarMap == null) {
			shopingCarMap = new HashMap<String, CartGoodsInfo>();
		}
		if (cgi == null) {
			return;
		} else {
			if (shopingCarMap.get(goodsId) != null) {
				int tempCount = shopingCarMap.get(goodsId).getQty();
				if (tempCount > 0) {
					tempCount -= 1;
					cgi.setQty(tempCount);
				} else {// 防止购物车出现数量小于0的情况。
					cgi.setQty(0);
				}
				shopingCarMap.put(goodsId, cgi);
			} else {
				cgi.setQty(0);
				shopingCarMap.put(goodsId, cgi);
			}
		}
		this.saveShopingCart();
	}

	// 获取某个商品的选择数量
	public Integer getGoodsCount(String goodsId) {
		Integer count = 0;
		if (shopingCarMap != null && shopingCarMap.get(goodsId) != null) {
			count = shopingCarMap.get(goodsId).getQty();
		}
		return count;
	}

	// 设置某个商品是否勾选中
	public void setGoodsIsCale(String goodsId, boolean result) {
		CartGoodsInfo goods = shopingCarMap.get(goodsId);
		if (goods != null) {
			goods.setIsCalc(result);
		}
		this.saveShopingCart();
	}

	// 计算某些商品的列表
	public List<CartGoodsInfo> getCaleGoodsList(List<String> goodList) {
		List<CartGoodsInfo> tempList = new ArrayList<CartGoodsInfo>();
		for (String data : goodList) {
			if (this.goodsIsCale(data) == true) {
				tempList.add(shopingCarMap.get(data));
			}
		}
		return tempList;
	}

	// 某个商品是否已选中
	public boolean goodsIsCale(String goodsId) {
		boolean result = false;
		CartGoodsInfo tempGoodInfo = shopingCarMap.get(goodsId);
		if (tempGoodInfo != null) {
			result = tempGoodInfo.isIsCalc();
		}
		return result;
	}

	// 设置某些商品列表是否勾选中
	public void setGoodsListIsCale(List<String> goodsIdList, boolean result) {
		for (String data : goodsIdList) {
			CartGoodsInfo goods = shopingCarMap.get(data);
			if (goods != null) {
				goods.setIsCalc(result);
			}
		}
		this.saveShopingCart();
	}

	// 某些商品列表是否已选中
	public boolean goodsListIsCale(List<String> goodsIdList) {
		boolean result = true;
		for (String data : goodsIdList) {
			CartGoodsInfo tempGoodInfo = shopingCarMap.get(data);
			if (tempGoodInfo != null) {
				if (tempGoodInfo.isIsCalc() == false) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	// 计算购物车中商品总数目
	public Integer getTotalGoodsCount() {
		Integer count = 0;
		if ((shopingCarMap != null) && (!shopingCarMap.isEmpty())) {
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap
					.entrySet()) {
				if (entry != null) {
					count += entry.getValue().getQty();
				}
			}
		}
		return count;
	}
	// 计算购物车中商品总价格
	public double getTotalPrice() {
		double price = 0;
		if ((shopingCarMap != null) && (!shopingCarMap.isEmpty())) {
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap.entrySet()) {
				if (entry != null  && entry.getValue() != null) {
					price += entry.getValue().getPrice() * entry.getValue().getQty();
				}
			}
		}
		return price;
	}
	// 选中的商品的总数目
	public Integer getCheckCount(List<String> idList){
		Integer count = 0;
		if(idList == null || idList.size() == 0){
			return  count;
		}
		if ((shopingCarMap != null) && (!shopingCarMap.isEmpty())) {
			for(String id : idList){
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap
					.entrySet()) {
				if (entry != null && entry.getKey().equals(id)&& entry.getValue().isIsCalc() == true) {// 在勾选列表中，并且是选中的。
					count += entry.getValue().getQty();
				}
			}
			}
		}
		return count;
	}
	
	// 选中某些商品的总价格
	public double getCheckPrice(List<String> idList){
		double price = 0;
		if(idList == null || idList.size() == 0){
			return  price;
		}
		for(String id : idList){
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap.entrySet()) {
				if (entry != null  && entry.getKey().equals(id)&& entry.getValue().isIsCalc() == true) {// 在勾选列表中，并且是选中的。
					price += entry.getValue().getPrice() * entry.getValue().getQty();
				}
			}
		}
		return price;
	}
	
	// 获取选中ID列表
	public List<String> getCheckList(List<String> idList){
		List<String> tempList = new ArrayList<String>();
		if(idList == null || idList.size() == 0){
			return tempList;
		}
		for(String id : idList){
			for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap.entrySet()) {
				if (entry != null  && entry.getKey().equals(id)&& entry.getValue().isIsCalc() == true) {// 在勾选列表中，并且是选中的。
					tempList.add(entry.getValue().getGoodsId());
				}
			}
		}
		return tempList;
	}

	// 为避免Map和List转化时候出现问题。此处先把<String, CartGoodsInfo> 为空情况考虑进去
	public void clearShoppingCart(List<CartGoodsInfo> cgiList) {
		if(shopingCarMap == null){
			shopingCarMap = new HashMap<String, CartGoodsInfo>();
		}
		for (CartGoodsInfo cgi : cgiList) {
			CartGoodsInfo tempCgi = shopingCarMap.get(cgi.getGoodsId());
			if (tempCgi != null) {
				tempCgi.setQty(0);
				shopingCarMap.put(tempCgi.getGoodsId(), tempCgi);
			}
		}
		this.saveShopingCart();
	}
	
	// 清空购物车
	public void clearShoppingCart() {
		if(shopingCarMap == null){
			shopingCarMap = new HashMap<String, CartGoodsInfo>();
		}
		// 防止出现一开始shopCarMap里面是空的时候、或者给shopcar分配内存空间的时候
		if ((shopingCarMap != null) && (!shopingCarMap.isEmpty())) {
			Iterator<Map.Entry<String, CartGoodsInfo>> it = shopingCarMap.entrySet().iterator();
			while (it.hasNext()) {
				it.next();
				it.remove();
			}
		}
		this.saveShopingCart();
	}

	// 先判断购物车是否为空，如果购物车数据为空，检测网上返回来为name的信息是否为空也去检测。
	public boolean isSameShopCartWithNet(
			List<CartDataResult> cartDatalist) {
		boolean flag = false;
		if (cartDatalist != null && cartDatalist.size() != 0) {
			if(shopingCarMap == null && cartDatalist.size() > 0){
				return false;
			}
			for (CartDataResult cda : cartDatalist) {
				List<GoodsInfo> gl = cda.getGoodsList();
				if(gl == null || gl.size() == 0){
					continue;
				}
				for (GoodsInfo gi : gl) {
					if (shopingCarMap.get(gi.getGoodsId()) != null) {
						if (shopingCarMap.get(gi.getGoodsId()).getQty() != gi
								.getQty()) {
							return false;
						}
					} else {// 客户端上没有该商品
						return false;
					}
				}
			}
			flag = true;
		}else{
			//传回来为0 
			if(shopingCarMap == null || shopingCarMap.isEmpty()){//为空
				flag = true;
			}
		}
		return flag;
	}

	// 根据本地购物车筛选接口返回的商品
	public List<CartDataResult> creatLocalCartDataResult(
			List<CartDataResult> cartDatalist) {
		List<CartDataResult> temp = new ArrayList<CartDataResult>();
		for (CartDataResult cda : cartDatalist) {
			List<GoodsInfo> gl = cda.getGoodsList();
			if(gl == null || gl.size() == 0){
				continue;
			}
			List<GoodsInfo> tempGoodsList = new ArrayList<GoodsInfo>();

			for (GoodsInfo gi : gl) {
				if (shopingCarMap.get(gi.getGoodsId()) != null
						&& shopingCarMap.get(gi.getGoodsId()).getQty() != 0) {
					tempGoodsList.add(gi);
				}
			}
			if (tempGoodsList.size() > 0) {
				cda.setGoodsList(tempGoodsList);
				temp.add(cda);
			}
		}
		return temp;
	}

	//判断购物车是否为空
	public boolean isEmpty(){
		return shopingCarMap.isEmpty();
	}
	
	// 购物车字符串
	public String ShoppingCartToString() {
		StringBuffer sb = new StringBuffer("");
		for (Map.Entry<String, CartGoodsInfo> entry : shopingCarMap
				.entrySet()) {
			if (entry != null) {
				sb.append(entry.getValue().getGoodsId() + "+"
						+ entry.getValue().getQty() + ";");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Deleted goods stay in the map with qty 0, matching how minusGoods and
	 * clearShoppingCart(list) mark removal.
	 */
	public void delGoodsShoppingCart(List<String> goodsIds) {
		CartGoodsInfo tempCgi;
		for (String data : goodsIds) {
			tempCgi = shopingCarMap.get(data);
			if (tempCgi != null) {
				tempCgi.setQty(0); // 将已删除部分商品的购买数量改为0
				shopingCarMap.put(data, tempCgi); // 将已删除部分的商品购物车条目加到购物车列表中
			}
		}
		this.saveShopingCart();
	}
}
