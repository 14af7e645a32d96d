/*
 * Holds one basic search hit: goods and shop ids and names, shop info text, price, cart count,
 * sales and promotion text, a thumbnail string and invoice and bonus flags. Field names match the
 * capitalized keys in the sample above, except HasInvoice and AllowBonus, which the sample lacks.
 * Each accessor only stores or returns its field.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 搜索结果返回类
 * "GoodsId": "121",
    "GoodsName": "test",
    "ShopId": "1",
    "ShopName": "test",
    "ShopInfo": "xxxx",
    "Price": 28.90,
    "CartCount": 0,
    "SalesVolume": "卖了321件",
    "Promotion": "第二件半价",
    "TinyPicture": ""
 * 
 * 
 */
public class SearchResult extends BaseBean {

    /**
     * Java serialization compares this value when reading an instance back. Keep it fixed unless
     * older serialized instances should stop loading.
     */
    private static final long serialVersionUID = 1L;

    private String GoodsId;

    private String GoodsName;

    private String ShopId;

    private String ShopName;

    private String ShopInfo;

    /**
     * The sample's 28.90 is held as the double 28.9, so format it with two decimals for display.
     */
    private double Price;

    private int CartCount;

    /**
     * Holds display text, as in the sample, rather than a count, so it cannot be sorted
     * numerically without parsing.
     */
    private String SalesVolume;

    private String Promotion;

    private String TinyPicture;

    /**
     * Booleans default to false, so a result without these flags reads as no invoice and no bonus.
     */
    private boolean HasInvoice;//发票
    
    private boolean AllowBonus;//红包
    
    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopInfo() {
        return ShopInfo;
    }

    public void setShopInfo(String shopInfo) {
        ShopInfo = shopInfo;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getCartCount() {
        return CartCount;
    }

    public void setCartCount(int cartCount) {
        CartCount = cartCount;
    }

    public String getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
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

}
