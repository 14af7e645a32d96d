/*
 * Holds one goods entry from a promotion list, with the same fields as the category list entries
 * but as a top-level class, so no outer instance is needed to create one. Equality and hashing
 * depend only on GoodsId, so in a HashSet or as a HashMap key two entries with the same id
 * collapse into one even if their price or promotion text differ.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

public class GetPromotionGoodsListResult extends BaseBean{
    private String GoodsId;
    private String GoodsName;
    private String ShopId;
    private double Price;
    private double OriPrice;
    private String Promotion;
    private int SalesVolume;
    private String TinyPicture;
    private int PromotionType;//促销信息的类型
    private int ApplicationSystem;//平台

    public double getOriPrice() {
        return OriPrice;
    }

    public void setOriPrice(double oriPrice) {
        OriPrice = oriPrice;
    }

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

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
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

    public int getApplicationSystem() {
        return ApplicationSystem;
    }

    public void setApplicationSystem(int applicationSystem) {
        ApplicationSystem = applicationSystem;
    }

    /**
     * Only GoodsId contributes: id "7" (String hash 55) hashes to 31 * 1 + 55 = 86, and a null id
     * hashes to 31, consistent with equals comparing ids alone.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((GoodsId == null) ? 0 : GoodsId.hashCode());
        return result;
    }

    /**
     * Returns true when both ids are null or both are equal strings; other fields are not
     * compared, and getClass means subclass instances never equal this class's instances.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GetPromotionGoodsListResult other = (GetPromotionGoodsListResult) obj;
        if (GoodsId == null) {
            if (other.GoodsId != null)
                return false;
        } else if (!GoodsId.equals(other.GoodsId))
            return false;
        return true;
    }
}
