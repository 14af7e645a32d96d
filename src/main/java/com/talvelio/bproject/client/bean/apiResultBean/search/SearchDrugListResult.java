/*
 * Holds one row of a drug search result: the drug and its shop, the price and daily cost range,
 * delivery figures, sales counts, promotion fields and invoice and bonus flags. It only stores
 * values. Each getter returns its field and each setter overwrites it, with no checks between
 * related fields.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class SearchDrugListResult extends BaseBean {

    /**
     * GoodsId and ShopId are ints here, while SearchGoodsResult and GoodsDetailResult hold them as
     * strings. Matching ids across these classes needs a conversion, e.g. String.valueOf(121) to
     * compare with "121".
     */
    private int GoodsId;// 药品id

    private String GoodsName;// 药品名

    private String ShortName;// 缩写（拼音）

    private int ShopId;// 商家id

    private String ShopName;// 商家名称

    private double MinDeliverPrice;// 起送价

    /**
     * Distance and CommitTime are doubles here but strings in the other search results. This class
     * does not fix their unit.
     */
    private double Distance;// 距离

    private double CommitTime;// 承诺送达时间

    private double Price;// 现价

    /**
     * A double, so a cart count of 2 reads back as 2.0. Cast it to int before using it as a
     * quantity or index.
     */
    private double CartCount;// 购物车数量

    /**
     * SaleVolume and MonthlyVolume are kept as separate ints. Both read 0 when never set.
     */
    private int SaleVolume;// 销售量

    private int MonthlyVolume;

    private String PromotionName;// 促销

    private int PromotionType;

    private String TinyPicture;// 小缩略图

    /**
     * Booleans default to false, so an unset HasInvoice or AllowBonus reads as no invoice and no
     * bonus.
     */
    private boolean HasInvoice;// 发票

    private boolean AllowBonus;// 红包
    
    private String DrugCategory;//药品分类
    
    private String Manufactory;//生产厂商
    
    /**
     * Nothing enforces MinDailyCost ≤ MaxDailyCost. Both read 0.0 when unset.
     */
    private double MaxDailyCost;//最大价格
    
    private double MinDailyCost;//最小价格
    
    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public double getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(double commitTime) {
        CommitTime = commitTime;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getCartCount() {
        return CartCount;
    }

    public void setCartCount(double cartCount) {
        CartCount = cartCount;
    }

    public int getSaleVolume() {
        return SaleVolume;
    }

    public void setSaleVolume(int saleVolume) {
        SaleVolume = saleVolume;
    }

    public int getMonthlyVolume() {
        return MonthlyVolume;
    }

    public void setMonthlyVolume(int monthlyVolume) {
        MonthlyVolume = monthlyVolume;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public String getTinyPicture() {
        return TinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        TinyPicture = tinyPicture;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public boolean isAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

	public String getDrugCategory() {
		return DrugCategory;
	}

	public void setDrugCategory(String drugCategory) {
		DrugCategory = drugCategory;
	}

	/**
	 * The accessors spell the property ManuFactory while the field is Manufactory. Tools that read
	 * getters see manuFactory, and tools that read fields see Manufactory.
	 */
	public String getManuFactory() {
		return Manufactory;
	}

	public void setManuFactory(String manufactory) {
		Manufactory = manufactory;
	}

	public double getMaxDailyCost() {
		return MaxDailyCost;
	}

	public void setMaxDailyCost(double maxDailyCost) {
		MaxDailyCost = maxDailyCost;
	}

	public double getMinDailyCost() {
		return MinDailyCost;
	}

	public void setMinDailyCost(double minDailyCost) {
		MinDailyCost = minDailyCost;
	}
	
}
