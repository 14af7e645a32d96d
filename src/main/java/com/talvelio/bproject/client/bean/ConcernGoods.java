/*
 * Holds one followed goods with its price, promotion, sales, delivery figures and the count
 * already in the cart. Identity rests on GoodsId alone: equals and hashCode ignore every other
 * field. So two rows with the same id but different prices or cart counts are equal in sets, maps
 * and list lookups. Changing any field except GoodsId therefore never changes a stored entry's
 * hash.
 */
package com.talvelio.bproject.client.bean;

/**
 * 关注的商品（ConcernGoodsList 的一行）。
 */
public class ConcernGoods extends BaseBean {

    private int GoodsId; // 商品ID
    private String GoodsName; // 商品名称
    private String ShopName; // 店铺名称
    private String TinyPicture; // 缩略图
    private double Price; // 价格
    private int PromotionType; // 促销类型：0 无，100001501 折扣，100001502 特价
    private int SalesVolume; // 销量
    private double MinDeliverPrice; // 起送价
    private int CommitTime; // 承诺送达时间（分钟）
    private String Distance; // 距离
    /**
     * Changing the cart count through the setter does not affect equality or hashing.
     */
    private int CartCount; // 购物车中的数量
    private boolean AllowBonus; // 是否支持红包
    private boolean HasInvoice; // 是否有发票
    private int ApplicationSystem; // 所属系统：100003001 为药品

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

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getTinyPicture() {
        return TinyPicture;
    }

    public void setTinyPicture(String tinyPicture) {
        TinyPicture = tinyPicture;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public int getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        SalesVolume = salesVolume;
    }

    public double getMinDeliverPrice() {
        return MinDeliverPrice;
    }

    public void setMinDeliverPrice(double minDeliverPrice) {
        MinDeliverPrice = minDeliverPrice;
    }

    public int getCommitTime() {
        return CommitTime;
    }

    public void setCommitTime(int commitTime) {
        CommitTime = commitTime;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public int getCartCount() {
        return CartCount;
    }

    public void setCartCount(int cartCount) {
        CartCount = cartCount;
    }

    public boolean isAllowBonus() {
        return AllowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        AllowBonus = allowBonus;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public int getApplicationSystem() {
        return ApplicationSystem;
    }

    public void setApplicationSystem(int applicationSystem) {
        ApplicationSystem = applicationSystem;
    }

    /**
     * Equality and hashing use GoodsId only, so list de-duplication keeps one entry per GoodsId.
     */
    @Override
    public int hashCode() {
        // Example: GoodsId 42 gives 31 * 1 + 42 = 73; equal GoodsIds always give equal hashes, as
        // equals requires.
        final int prime = 31;
        int result = 1;
        result = prime * result + GoodsId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing classes rather than using instanceof means a subclass instance with the same
        // GoodsId is never equal to a plain ConcernGoods.
        if (getClass() != obj.getClass())
            return false;
        ConcernGoods other = (ConcernGoods) obj;
        if (GoodsId != other.GoodsId)
            return false;
        return true;
    }
}
