/*
 * Generates random sample shops, goods, orders and bonus points for screens to display without a
 * server. Each generator appends into a public static list shared by all callers and returns that
 * same list. getShopList, getGoodsList and getCentreBonus clear their list first, while
 * getOrderList, addSource and addBonus keep appending, so repeated calls grow those lists.
 */
package com.talvelio.bproject.client.map;

import com.baidu.mapapi.model.LatLng;
import com.talvelio.bproject.client.bean.Bonus;
import com.talvelio.bproject.client.bean.ConcernGoods;
import com.talvelio.bproject.client.bean.ConcernShop;
import com.talvelio.bproject.client.bean.Order;
import com.talvelio.bproject.client.bean.OrderGoods;
import com.talvelio.bproject.client.bean.ShopInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestDataSource {
	public TestDataSource() {}

	public static List<ConcernShop> csList = new ArrayList<ConcernShop>();
	public static List<ConcernGoods> cgList = new ArrayList<ConcernGoods>();
	public static List<Order> orderlist = new ArrayList<Order>();
	public static ArrayList<ShopInfo> shopInfoList = new ArrayList<ShopInfo>();
	public static ArrayList<Bonus> bonusInfoList = new ArrayList<Bonus>();
	
	/**
	 * 构造商家信息
	 */
	public static List<ConcernShop> getShopList() {
		csList.clear();
		// Always 20 fresh entries; lists returned earlier are the same object and change along
		// with it.
		for (int i = 0; i < 20; i++) {
			csList.add(getConcernShop());
		}
		return csList;
	}

	/**
	 * 构造产品数据
	 */
	public static List<ConcernGoods> getGoodsList() {
		cgList.clear();
		for (int i = 0; i < 20; i++) {
			cgList.add(getConcernGoods());
		}
		return cgList;
	}
	
	public static ConcernShop getConcernShop() {
		ConcernShop temp = new ConcernShop();
		temp.setShopName(getRandomString(5));
		temp.setAddress(getRandomString(6));
		return temp;
	}

	public static ConcernGoods getConcernGoods() {
		ConcernGoods concergoods = new ConcernGoods();
		// Random values are truncated to ints: ids 0 to 9999, sales 0 to 2999, price 0 to 299,
		// cart count 0 to 9.
		concergoods.setGoodsId((int) (Math.random() * 10000));
		concergoods.setGoodsName("红牛" + getRandomString(4));
		concergoods.setShopName("云南" + getRandomString(4));
		concergoods.setSalesVolume((int) (Math.random() * 3000));
		concergoods.setPrice((int) (Math.random() * 300));
		concergoods.setCartCount((int) (Math.random() * 10));
		return concergoods;
	}
	
	/**
	 * 获取指定长度的随机字符串
	 */
	public static String getRandomString(int length){
		String base = "\u7684\u5206\u7c7b\u5b66\u79d1\u76ee\u662f\u9a97\u5c40z\u8c22\u62c9\u5b9e\u73b0\u4e86\u5c3f\u4e0d\u6e7f\u6cd5\u5b98\u8bbe\u60f3\u544a\u8bc9\u5565\u73a9\u610f\u5462\u53d1\u54c8\u5973\u8bbe\u5c40\u5b9e\u4e60\u5256\u4e86\u60c5\u51b5V\u9886\u5f00\u5fc3\u5417\u5415\u6881\u6548\u679c\u66f4\u597d\u697c\u4e09\u697c\u53cc\u9f99\u620f\u73e0\u4e2d\u5fc3\u529e\u7406\u4f1a\u8ba1\u8bc1slkjg\u590f\u6d1b\u514bvnlksfe\u79bb\u5f00\u5bb6\u65cf\u662f\u5927\u6cd5\u5b98\u53ea\u9700\u628a\u4e50\u6263\u4e50\u6263\u87ba\u4e1d\u5200\u5415\u6881\u662f\u3010\u6211\u662f\u6b4c\u624b\u5728V\u9886\u7406\u89e3\u7406\u89e3\u6309\u674e\u5efa\u7406\u89e3\u662f\u5426\u5229\u606fvjlsln\u4e86\u7ec6\u8282";  
        Random random = new Random();   
        StringBuffer sb = new StringBuffer();    
        for (int i = 0; i < length; i++) {   
             // Each character is drawn uniformly from base with replacement, so characters can
             // repeat, and a length of 0 or less returns an empty result.
             int number = random.nextInt(base.length());
             sb.append(base.charAt(number));   
        }   
        return sb.toString(); 
	}

	public static List<Order> getOrderList() {
		// Does not clear orderlist, so each call adds another 20 orders with ids 1000 to 1019.
		for (int i = 0; i < 20; i++) {
			orderlist.add(getOrderl(i));
		}
		return orderlist;
	}

	public static Order getOrderl(int i) {
		Order order = new Order();
		order.setAmount(50);
		order.setGoodsList(null);
		order.setOrderId(1000 + i);
		order.setState(100000301 + i);
		order.setStateName("未接单");
		order.setShopName("沃尔玛    " + i);
		order.setOrderTime("2011-06-02");
		// 30 is passed as the order_id label, so every order's goods are named "30 0", "30 1" and
		// so on.
		order.setGoodsList(getGoods(30));
		order.setQty(10);
		return order;
	}

	public static List<OrderGoods> getGoods(int order_id) {
		List<OrderGoods> goodslist = new ArrayList<OrderGoods>();
		// Math.random()*10 truncates to 0..9, giving 3 to 12 goods; prices step by 20 from 0.
		int j = (int) (Math.random() * 10) + 3;
		for (int i = 0; i < j; i++) {
			OrderGoods og = new OrderGoods();
			og.setGoodsName("" + order_id + " " + i);
			og.setPrice(i * 20);
			og.setQty(20);
			og.setTinyPicture("xxxxxxxx");
			goodslist.add(og);
		}
		return goodslist;
	}

	public static Order getOrder() {
		Order order = new Order();
		order.setAmount(50);
		// Unlike getOrderl, the goods list stays null.
		order.setGoodsList(null);
		order.setOrderId(20);
		order.setState(100000301);
		order.setStateName("为接单");
		order.setShopName("沃尔玛");
		order.setOrderTime("2011-06-02");
		order.setQty(10);
		return order;
	}
	
	
	
	public static ArrayList<ShopInfo> addSource(){
		// Adds 200 ShopInfo objects with only their default field values on every call.
		for (int i = 0; i < 200; i++) {
			ShopInfo tempShop = new ShopInfo();
			shopInfoList.add(tempShop);
		}
		return shopInfoList;
	}
	
	public static ArrayList<Bonus> addBonus(){
		for (int i = 0; i < 30; i++) {
			double lng = 113.308106;
			double lat = 23.073226;
			Bonus bonus  = new Bonus();
			// Scaling by 1000000, adding up to 10000 and dividing back offsets each coordinate by
			// 0 to 0.01 degrees, only upward: lat 23.073226 lands in [23.073226, 23.083226).
			bonus.setLat(((lat * 1000000)+Math.random()*10000)*1.0/1000000);
			bonus.setLng(((lng * 1000000)+Math.random()*10000)*1.0/1000000);
			bonus.setBonusId(i);
			bonusInfoList.add(bonus);
		}
		return bonusInfoList;
	}
	
	public static ArrayList<Bonus> getCentreBonus(LatLng latlng){
		// Shares bonusInfoList with addBonus, so this clear also drops points added there; the 20
		// new points are offset from latlng the same way.
		if(bonusInfoList.size() > 0)
			bonusInfoList.clear();
		for (int i = 0; i < 20; i++) {
			double lng = latlng.longitude;
			double lat = latlng.latitude;
			Bonus bonus  = new Bonus();
			bonus.setLat(((lat * 1000000)+Math.random()*10000)*1.0/1000000);
			bonus.setLng(((lng * 1000000)+Math.random()*10000)*1.0/1000000);
			bonus.setBonusId(i);
			bonusInfoList.add(bonus);
		}
		return bonusInfoList;
	}
}
