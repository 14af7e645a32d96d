/*
 * Describes one group-buying activity: the goods, its prices, target and current quantities,
 * slogan, begin, end and delivery times, delivery fee terms, shop, status and remaining days.
 * Every value is a plain field with accessors. Nothing here checks or links the values, for
 * example that CurrentQty stays within TargetQty or that DeliverFee is zero when NeedDeliverFee is
 * false. Equality and hashing use only GoodsId.
 */
package com.talvelio.bproject.client.bean.apiResultBean.customer;

import com.talvelio.bproject.client.bean.BaseBean;

public class NearbyActivityResult extends BaseBean{
    private int GroupBuyingId;
    private int GoodsId;
    private String GoodsName;
    private String Url;
    private double OriPrice;
    private double Price;
    private int TargetQty;
    private int CurrentQty;
    private String Slogan;
    /**
     * Times are kept as strings exactly as given, and nothing here parses or orders them.
     */
    private String BeginTime;
    private String EndTime;
    private String DeliverBeginTime;
    private String DeliverEndTime;
    /**
     * This flag is kept apart from DeliverFee, so readers decide how the two combine.
     */
    private boolean NeedDeliverFee;
    private boolean AllowBonus;
    private String ShopId;
    private double DeliverFee;
    private String StatusName;
    /**
     * Status is held alongside StatusName. The two are set separately and nothing here keeps them
     * in step.
     */
    private int Status;

    private String ShopName;
    /**
     * RestDays is a whole number of days set from outside, and nothing here derives it from
     * EndTime.
     */
    private int RestDays;

    public int getGroupBuyingId() {
        return GroupBuyingId;
    }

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

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public double getOriPrice() {
        return OriPrice;
    }

    public void setOriPrice(double oriPrice) {
        OriPrice = oriPrice;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getTargetQty() {
        return TargetQty;
    }

    public void setTargetQty(int targetQty) {
        TargetQty = targetQty;
    }

    public int getCurrentQty() {
        return CurrentQty;
    }

    public void setCurrentQty(int currentQty) {
        CurrentQty = currentQty;
    }

    public String getSlogan() {
        return Slogan;
    }

    public void setSlogan(String sloganName) {
        Slogan = sloganName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDeliverBeginTime() {
        return DeliverBeginTime;
    }

    public void setDeliverBeginTime(String deliverBeginTime) {
        DeliverBeginTime = deliverBeginTime;
    }

    public String getDeliverEndTime() {
        return DeliverEndTime;
    }

    public void setDeliverEndTime(String deliverEndTime) {
        DeliverEndTime = deliverEndTime;
    }



    public boolean isNeedDeliverFee() {
        return NeedDeliverFee;
    }

    public void setNeedDeliverFee(boolean needDeliverFee) {
        NeedDeliverFee = needDeliverFee;
    }

    /**
     * The accessors for the AllowBonus field are named isAllowBouns and setAllowBouns, so callers
     * and bean tools must use the allowBouns spelling.
     */
    public boolean isAllowBouns() {
        return AllowBonus;
    }

    public void setAllowBouns(boolean allowBouns) {
        AllowBonus = allowBouns;
    }

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public double getDeliverFee() {
        return DeliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        DeliverFee = deliverFee;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public int getRestDays() {
        return RestDays;
    }

    public void setRestDays(int restDays) {
        RestDays = restDays;
    }

    @Override
    public int hashCode() {
        // The hash comes from GoodsId alone, in step with equals. For GoodsId 5 the result is 31 *
        // 1 + 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.GoodsId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        NearbyActivityResult other = (NearbyActivityResult) obj;

        // Only GoodsId is compared, so two activities for the same goods but with different
        // GroupBuyingId values are equal and collapse to one in a set.
        if (this.GoodsId != other.GoodsId)
            return false;
        return true;
    }
}
